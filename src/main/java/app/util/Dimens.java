/*
 * Converts dp to pixels by screen density, adding 0.5 before truncating.
 */
package app.util;

import android.content.Context;

public class Dimens {

	/** dp to px, rounded. */
	public static int dp(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
