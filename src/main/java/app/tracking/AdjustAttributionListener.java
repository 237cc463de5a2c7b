package app.tracking;

import com.adjust.sdk.AdjustAttribution;

/**
 * Receives each attribution that Adjust reports for this install.
 */
public interface AdjustAttributionListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
