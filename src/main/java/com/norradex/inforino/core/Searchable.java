/*
 * An abstract entity base that requires a title and a string to search on.
 */
package com.norradex.inforino.core;

public abstract class Searchable implements DatabaseEntity {

    @Override
    abstract public String getTitle();

    public abstract String getSearchable();




}
