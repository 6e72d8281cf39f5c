package com.norradex.inforino.core.api.dto;

/** Playbill event; the code only holds lists of them and reads no field. */
public class AfishaEvent {
}
