/*
 * Loads bitmaps for content URIs, preferring MediaStore's prebuilt image or video thumbnails when
 * the request has a target size, and falling back to the base loader otherwise. Before loading, it
 * reads the item's orientation column and sets it on the base class.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * MediaStore のサムネイルを利用して画像を読み込む ThumbnailLoader 実装。
 */
public class ThumbnailBitmapLoader extends ThumbnailLoaderBase {

	/**
	 * Projection for readOrientation; its single column is read at index 0.
	 */
	public static final String[] orientationColumns = new String[] { "orientation" };

	/**
	 * 画像用の Thumbnail サイズ
	 */
	public enum ThumbnailSize {

		MICRO(MediaStore.Images.Thumbnails.MICRO_KIND, 96, 96),
		MINI(MediaStore.Images.Thumbnails.MINI_KIND, 512, 384),
		/**
		 * FULL has no fixed size (-1); chooseThumbnailSize returns it for anything larger than
		 * MINI.
		 */
		FULL(MediaStore.Images.Thumbnails.FULL_SCREEN_KIND, -1, -1);

		public final int kindId;
		public final int width;
		public final int height;

		private ThumbnailSize(final int kindId, final int width, final int height) {
			this.kindId = kindId;
			this.width = width;
			this.height = height;
		}

	}


	public ThumbnailBitmapLoader(Context context, ThumbnailCache cache,
								 ThumbnailDecoder decoder, ThumbnailSource source,
								 ThumbnailConfig config, ThumbnailListener listener) {
		super(context, cache, decoder, source, config, listener);
	}


	@Override
	public Bitmap loadBitmap(ThumbnailRequest request) throws IOException {
		// 回転角情報を取得
		final ContentResolver resolver = context.getContentResolver();
		setOrientation(readOrientation(resolver, request.uri));

		// MIMEタイプを取得
		final String mimeType = resolver.getType(request.uri);
		// A null MIME type counts as an image.
		final boolean isVideo = mimeType != null && mimeType.startsWith("video/");

		if ( request.hasSize() ) {
			final ThumbnailSize size = chooseThumbnailSize(request.targetWidth, request.targetHeight);
			// Images larger than MINI skip MediaStore and go to super.loadBitmap; videos always
			// try MediaStore first.
			if (isVideo || size != ThumbnailSize.FULL) {
				// 動画、または FULL 以外のサイズの画像
				final long id = ContentUris.parseId(request.uri);
				final BitmapFactory.Options options = BitmapDecodeUtil.createOptions(request);
				options.inJustDecodeBounds = true;
				BitmapDecodeUtil.calculateSampleSize(request.targetWidth, request.targetHeight, size.width, size.height, options);

				Bitmap bitmap = null;
				if (isVideo) {
					bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, id,
					// FULL の場合は MINI_KIND で取得
							(size != ThumbnailSize.FULL) ? size.kindId : MediaStore.Images.Thumbnails.MINI_KIND, options);
				} else {
					bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, id, size.kindId, options);
				}
				// A null thumbnail falls through to the base loader below.
				if (bitmap != null) {
					return bitmap;
				}
			}
		}

		return super.loadBitmap(request);
	}

	/**
	 * 指定したサイズよりも大きいサイズを選択
	 * @param width 画像の横サイズ
	 * @param height 画像の縦サイズ
	 * @return ThumbnailSize
	 */
	public static ThumbnailSize chooseThumbnailSize(final int width, final int height) {
		// The smallest size is checked first, so a 200x150 request fails MICRO (200 > 96) and gets
		// MINI (200 <= 512, 150 <= 384), while 600x300 gets FULL.
		if (width <= ThumbnailSize.MICRO.width && height <= ThumbnailSize.MICRO.height)
			return ThumbnailSize.MICRO;

		if (width <= ThumbnailSize.MINI.width && height <= ThumbnailSize.MINI.height)
			return ThumbnailSize.MINI;

		return ThumbnailSize.FULL;
	}

	/**
	 * 画像の回転角を読み込む。
	 * @param resolver ContentResolver
	 * @param uri ファイルの uri
	 * @return 回転角
	 */
	public static int readOrientation(final ContentResolver resolver, final Uri uri) {
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, orientationColumns, null, null, null);
			// A null cursor, an empty result or a RuntimeException from the query all lead to the
			// return of 0; finally closes the cursor in every case.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}

		} catch (RuntimeException ex) {
			// fall through
		} finally {
			if ( cursor != null )
				cursor.close();
		}

		return 0; // 不明
	}

}
