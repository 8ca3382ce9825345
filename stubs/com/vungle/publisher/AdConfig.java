// Stand-in for the Vungle SDK's AdConfig: holds the options of one play.
package com.vungle.publisher;

/**
 * Unlike the SDK's AdConfig, this stub keeps only these six options; it has no sound or
 * back-button settings, for example.
 */
public class AdConfig {
    Orientation orientation;
    boolean incentivized;
    String cancelDialogTitle;
    String cancelDialogBodyText;
    String cancelDialogCloseButtonText;
    String cancelDialogKeepWatchingButtonText;

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setIncentivized(boolean incentivized) {
        this.incentivized = incentivized;
    }

    public void setIncentivizedCancelDialogTitle(String title) {
        cancelDialogTitle = title;
    }

    public void setIncentivizedCancelDialogBodyText(String text) {
        cancelDialogBodyText = text;
    }

    public void setIncentivizedCancelDialogCloseButtonText(String text) {
        cancelDialogCloseButtonText = text;
    }

    public void setIncentivizedCancelDialogKeepWatchingButtonText(String text) {
        cancelDialogKeepWatchingButtonText = text;
    }

    @Override
    public String toString() {
        return "orientation=" + orientation + " incentivized=" + incentivized + " cancelDialog=["
                + cancelDialogTitle + " | " + cancelDialogBodyText + " | " + cancelDialogCloseButtonText
                + " | " + cancelDialogKeepWatchingButtonText + "]";
    }
}
