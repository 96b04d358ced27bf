/*
 * Event object carrying a type string and a flag for whether to show the home fragment; the
 * constructor sets both values and the setters can change them.
 */
package com.sytanix.wujiang.event;

public class FromLoginEvent {
 private String type;

    private boolean showHomeFragment;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isShowHomeFragment() {
        return showHomeFragment;
    }

    public void setShowHomeFragment(boolean showHomeFragment) {
        this.showHomeFragment = showHomeFragment;
    }

    public FromLoginEvent(String type,boolean showHomeFragment) {
        this.type = type;
        this.showHomeFragment = showHomeFragment;
    }
}
