/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.core.SearchResult, written for this
 * project (the SDK is not served by any registry): base of every search answer, with its error.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;

    public SearchResult() {
    }

    public SearchResult(ERRORNO error) {
        this.error = error;
    }
}
