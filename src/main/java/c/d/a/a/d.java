/*
 * Holds two int arrays of resource attribute ids, each followed by constants giving the index of
 * every named entry within that array, counted from 0 in array order.
 */
package c.d.a.a;

public final class d {
   public static final int[] LoadingImageView = new int[]{2130968729, 2130968936, 2130968937};
   public static final int LoadingImageView_circleCrop = 0;
   public static final int LoadingImageView_imageAspectRatio = 1;
   public static final int LoadingImageView_imageAspectRatioAdjust = 2;
   public static final int[] SignInButton = new int[]{2130968686, 2130968760, 2130969151};
   public static final int SignInButton_buttonSize = 0;
   public static final int SignInButton_colorScheme = 1;
   public static final int SignInButton_scopeUris = 2;
}
