/*
 * Contract for entries identified by a Long id and carrying a title.
 */
package com.norradex.inforino.core;

public interface SuruzSelectionEntry {
    Long getId();
    String getTitle();
}
