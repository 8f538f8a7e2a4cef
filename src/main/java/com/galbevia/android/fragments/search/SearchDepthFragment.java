package com.galbevia.android.fragments.search;

/**
 * Depth search step of the mined-diamond wheel. It is the same screen as the lab-grown one: both
 * edit minDepth and maxDepth of the shared search params and report as "SearchDepthFragment".
 */
public class SearchDepthFragment extends SearchDepthLabgrownFragment {
}
