package com.norradex.inforino.core.api.dto;

/** Menu category of the legacy GetMenu answer (MenuDto "menu_categories"); the code reads no field of it. */
public class MenuCategoryDto {
}
