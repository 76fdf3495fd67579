// Stand-in for the luyinbros widgets (org.luyinbros.widget, not served): how many columns a
// ViewManageLayout lays its items in.
package org.luyinbros.widget

class GridLayoutManager(val spanCount: Int)
