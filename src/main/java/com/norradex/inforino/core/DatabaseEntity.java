/*
 * Contract for stored entities that expose a title and a numeric id.
 */
package com.norradex.inforino.core;

public interface DatabaseEntity {
    String getTitle();
	Long getId();
}
