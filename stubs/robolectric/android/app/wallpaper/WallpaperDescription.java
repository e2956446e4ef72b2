// Stand-in for android.app.wallpaper.WallpaperDescription, which Robolectric's
// ShadowWallpaperManager refers to and Android SDK 35 lacks; on the test classpath only, never in
// the app. A description without crop hints.
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public class WallpaperDescription
{
	public SparseArray<Rect> getCropHints()
	{
		return new SparseArray<Rect>();
	}
}
