/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshHeader).
 */
package com.scwang.smartrefresh.layout.api;

/**
 * Marks the view used as the pull-down refresh hint.
 */
public interface RefreshHeader {
}
