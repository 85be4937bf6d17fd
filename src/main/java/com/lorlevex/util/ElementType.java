/*
 * Ties each SDK image to its drawable resource id, which ImageLoader.setBackground sets as a
 * view's background. The field is package-private, so only code in com.lorlevex.util reads it.
 */
package com.lorlevex.util;

import com.lorlevex.R;

/**
 * The SDK's images, each with its drawable
 * 
 */
public enum ElementType {
	IC_HEADER(R.drawable.ic_header),
	IC_FOOTER(R.drawable.ic_footer),
	BTN_EXIT(R.drawable.btn_exit),
	BTN_CLOSE(R.drawable.btn_close),
	BTN_INBOX(R.drawable.btn_inbox),
	BTN_BACK(R.drawable.btn_back),
	BTN_LIKE(R.drawable.btn_like),
	BTN_LIKE_ALT(R.drawable.btn_like_alt),
	BTN_DISLIKE(R.drawable.btn_dislike),
	BTN_DISLIKE_ALT(R.drawable.btn_dislike_alt),
	BTN_SHARE(R.drawable.btn_share);

	final int drawable;

	ElementType(int drawable) {
		this.drawable = drawable;
	}
}
