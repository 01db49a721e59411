package com.dradetor.mobileim.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.dradetor.mobileim.model.AppManager;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows smiley codes (Smileys) as their images. A smiley is typed and sent as its code; on screen
 * an ImageSpan covers the code.
 */
public class SmileyParser {
	public static final int TYPE_PORTRAIT = 0;
	public static final int TYPE_LANDSCAPE = 1;

	private static final Charset GBK = Charset.forName("GBK");
	private static SmileyParser instance;

	private Context context;
	private Pattern pattern;

	private SmileyParser(Context context) {
		this.context = context;
		StringBuilder regex = new StringBuilder();
		for (String code : Smileys.codes) {
			if (regex.length() > 0)
				regex.append('|');
			regex.append(Pattern.quote(code));
		}
		pattern = Pattern.compile(regex.toString());
	}

	/**
	 * Built on first use from the smileys Smileys.load loaded.
	 */
	public static synchronized SmileyParser getInstance() {
		if (instance == null)
			instance = new SmileyParser(AppManager.appContext);
		return instance;
	}

	/**
	 * The text with an image over every smiley code in it.
	 */
	public CharSequence addSmileySpans(CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			builder.setSpan(new ImageSpan(getDrawable(Smileys.getIconId(matcher.group()), TYPE_PORTRAIT)),
					matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/**
	 * The smiley with this image as text to insert: its code under its image, drawn smaller for
	 * TYPE_LANDSCAPE.
	 */
	public CharSequence getSmileyText(int iconId, int type) {
		SpannableString text = new SpannableString(Smileys.getCode(iconId));
		text.setSpan(new ImageSpan(getDrawable(iconId, type)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}

	/**
	 * The typed text as the engine sends it (smileys are already their codes), or null when it holds
	 * characters that the engine's GBK text can't carry.
	 */
	public String encodeSmileys(String text) {
		if (!GBK.newEncoder().canEncode(text))
			return null;
		return text;
	}

	private Drawable getDrawable(int iconId, int type) {
		Drawable drawable = context.getResources().getDrawable(iconId);
		float density = context.getResources().getDisplayMetrics().density;
		int size = (int) ((type == TYPE_LANDSCAPE ? 20 : 24) * density);
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}
}
