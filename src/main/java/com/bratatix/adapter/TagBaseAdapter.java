package com.bratatix.adapter;

/**
 * Declared by the search screens, which show their tags with TagListView; nothing builds one.
 */
public class TagBaseAdapter {
}
