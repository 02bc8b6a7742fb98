// Stand-in for the maker's core library: a feature that holds features and opens its own editor menu.
package com.solviren.score.features;

/**
 * @param <T> value type
 * @param <Y> clone type
 * @param <Z> the editor menu type
 * @param <W> the editor manager type
 */
public abstract class FeatureWithHisOwnEditor<T, Y, Z, W> extends FeatureAbstract<T, Y> implements FeatureParentInterface<T, Y> {

    public FeatureWithHisOwnEditor(FeatureParentInterface parent, FeatureSettingsInterface featureSettings) {
        super(parent, featureSettings);
    }
}
