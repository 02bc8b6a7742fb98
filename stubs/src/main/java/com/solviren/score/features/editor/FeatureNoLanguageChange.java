// Stand-in for the maker's core library: marks a feature parent whose editor offers no language change button.
package com.solviren.score.features.editor;

public interface FeatureNoLanguageChange {
}
