package com.bratatix.base;

/**
 * FragmentActivity base of the tab screens: BasicYogaActivity under the name they use.
 */
public class BasicActivity extends BasicYogaActivity {
}
