/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshFooter).
 */
package com.scwang.smartrefresh.layout.api;

/**
 * Marks the view used as the pull-up load-more hint.
 */
public interface RefreshFooter {
}
