// Stand-in for the AndEngine game engine (no GL surface or native code here): how a text is wrapped and aligned.
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
	public TextOptions(final HorizontalAlign pHorizontalAlign) {
	}

	public TextOptions(final AutoWrap pAutoWrap, final float pAutoWrapWidth) {
	}
}
