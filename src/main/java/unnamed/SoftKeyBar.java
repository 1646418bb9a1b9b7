package unnamed;

/**
 * Strip along the bottom of the screen holding the two soft key labels. A label given text slides
 * up into the strip; null clears it.
 */
public final class SoftKeyBar extends ClippedPanel {
    private TextLabel leftLabel;
    private TextLabel rightLabel;

    public SoftKeyBar() {
        super(1, false, 0, AppHost.getScreenHeight() - 24, AppHost.getScreenWidth(), 24);
        leftLabel = new TextLabel(this, "", width / 2, 24, false);
        leftLabel.originX = 0;
        add(leftLabel);
        rightLabel = new TextLabel(this, "", width / 2, 24, true);
        rightLabel.originX = width / 2;
        add(rightLabel);
    }

    public final void setLeftLabel(String text) {
        showLabel(leftLabel, text);
    }

    public final void setRightLabel(String text) {
        showLabel(rightLabel, text);
    }

    private void showLabel(TextLabel label, String text) {
        label.setText(text);
        if (text != null) {
            label.originY = height;
            label.prepare();
        }
    }

    /**
     * The number of frames a label takes to slide in.
     */
    static int getGap(SoftKeyBar bar) {
        return 8;
    }
}
