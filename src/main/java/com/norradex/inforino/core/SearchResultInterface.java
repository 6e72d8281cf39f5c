package com.norradex.inforino.core;

public interface SearchResultInterface {
    /**
     * Tell fragments to update list.
     *
     * @param query search string
     */
    void updateResults(String query);
    /**
     * Check fragments for any results found.
     * @return    whether any results were found.
     */
    boolean hasResults();

    /**
     * Passing true hides the toolbar, false shows it.
     */
    void setToolbarHidden(boolean isHidden);
}
