package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow keeps fields of this Android 16 type, which the SDK 35
 * framework jar lacks; without it WallpaperManager cannot load under the host. Never used.
 */
public final class WallpaperDescription {
}
