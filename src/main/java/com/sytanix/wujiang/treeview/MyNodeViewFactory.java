/*
 * Picks the view binder for a tree row by its depth. Levels 0, 1 and 2 get their own binder, and
 * only level 2 receives the click callback. Any other level yields null, which callers must
 * handle.
 */
package com.sytanix.wujiang.treeview;

import android.view.View;

import com.sytanix.wujiang.ChnnelCallBack;

public class MyNodeViewFactory {

  public BaseNodeViewBinder getNodeViewBinder(View view, int level, ChnnelCallBack.TreeViewCallBack myCallBack) {
    BaseNodeViewBinder nodeViewBinder;
    switch (level) {
      case 0:
        nodeViewBinder = new FirstLevelNodeViewBinder(view);
        break;
      case 1:
          nodeViewBinder = new SecondLevelNodeViewBinder(view);
        break;
      case 2:
        nodeViewBinder = new ThirdLevelNodeViewBinder(view,myCallBack);
        break;
      default:
        nodeViewBinder = null;
        break;
    }
    return nodeViewBinder;
  }
}
