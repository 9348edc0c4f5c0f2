/*
 * Builds the image tiles of an exercise grid for a list-backed view. The constructors fix the cell
 * area, the exercises and one color per tile. getView sizes each ImageView from the tile count and
 * orientation, then draws by category: shapes get their transparent background filled with the
 * tile color, counting exercises get that many tinted symbols scattered over the image, and other
 * items show their image on a colored background. Each call writes the color, and for counting the
 * symbol positions, back into the Exercise and registers the view on it, so those values follow
 * the latest render.
 */
package tk.welsaren.learning;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;

import tk.welsaren.resources.DrawableIds;

/**
 * Adapter that shows the exercise images of a grid, each on its own color.
 */
public final class ShapeGridAdapter extends BaseAdapter {
	/**
	 * graphics cell size
	 */
	private int width, height;
	/**
	 * the image data
	 */
	private Exercise[] items;
	/**
	 * the graphics arrangement: two columns in portrait, two rows otherwise
	 */
	private boolean portrait;
	/**
	 * the colors of the tiles
	 */
	private int[] colors;
	/**
	 * the Android context
	 */
	private Context context;
	/**
	 * Two symbols count as overlapping when both their x and y offsets are below minDistance
	 * pixels; margin keeps symbols that far from the image edges.
	 */
	private int minDistance = 45, margin = 15;

	/**
	 * The single tile's color is the item's color, which getView writes back unchanged.
	 */
	public ShapeGridAdapter(Context cx, int width, int height, Exercise item, boolean portrait) {
		this.context = cx;
		this.width = width;
		this.height = height;
		this.items = new Exercise[1];
		this.items[0] = item;
		this.portrait = portrait;
		this.colors = new int[1];
		this.colors[0] = item.getColor();
	}

	public ShapeGridAdapter(Context cx, int width, int height, Exercise[] items, boolean portrait) {
		this.context = cx;
		this.width = width;
		this.height = height;
		this.items = items;
		this.portrait = portrait;

		// Colors are drawn anew for each adapter, so the same exercise may show a different color
		// in the next grid.
		this.colors = pickDistinctColors(items.length);
	}

	/**
	 * Reads every pixel into a row-major array (index x + y * width), replaces exact matches of
	 * fully transparent (value 0) with the tint and builds a new ARGB_8888 bitmap, leaving the
	 * source as it was. Partly transparent pixels keep their value. Null in gives null out.
	 */
	private static Bitmap tintTransparentPixels(Bitmap im, int tint) {
		if (im != null) {
			int width = im.getWidth();
			int height = im.getHeight();

			int[] colors = new int[width * height];
			im.getPixels(colors, 0, width, 0, 0, width, height);

			// replace transparent pixels with the tint
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					if (colors[x + y * width] == Color.TRANSPARENT)
						colors[x + y * width] = tint;
			return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
		}
		return null;
	}

	/**
	 * Same scan as above, but only exact opaque white is replaced, so near-white edge pixels keep
	 * their color.
	 */
	private static Bitmap tintWhitePixels(Bitmap im, int tint) {
		if (im != null) {
			int width = im.getWidth();
			int height = im.getHeight();

			int[] colors = new int[width * height];
			im.getPixels(colors, 0, width, 0, 0, width, height);

			// replace white pixels with the tint
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					if (colors[x + y * width] == Color.WHITE)
						colors[x + y * width] = tint;
			return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
		}
		return null;
	}

	/**
	 * True if any stored position lies inside a square of side 2 * minDistance around (x, y); with
	 * minDistance 45, (100,100) overlaps (140,60) but not (150,100).
	 */
	private boolean overlapsExisting(int x, int y, ArrayList<Integer[]> positions) {
		boolean isSame = false;
		for (int i = 0; i < positions.size(); i++)
			if ((Math.abs(x - positions.get(i)[0].intValue()) < minDistance) && (Math.abs(y - positions.get(i)[1].intValue()) < minDistance))
				isSame = true;
		return isSame;
	}

	/**
	 * Two in-place bubble sorts, first by x, then by y; each pass iterates a copy so the swaps do
	 * not disturb the loop. Since the y pass only swaps on strictly greater values, the result is
	 * ordered by y with ties kept in x order. The given list itself is returned.
	 */
	private static ArrayList<Integer[]> sortByPosition(ArrayList<Integer[]> list) {
		int counter = 0;
		boolean swapped = true;

		// x-dimension
		while (swapped) {
			swapped = false;
			counter = 0;
			final ArrayList<Integer[]> cloneList = (ArrayList<Integer[]>) list.clone();
			for (Integer[] o : cloneList) {
				if (counter > 0 && list.get(counter - 1)[0] > o[0]) {
					Collections.swap(list, counter - 1, counter);
					swapped = true;
				}
				counter++;
			}
		}

		// y-dimension
		swapped = true;
		while (swapped) {
			swapped = false;
			counter = 0;
			final ArrayList<Integer[]> cloneList = (ArrayList<Integer[]>) list.clone();
			for (Integer[] o : cloneList) {
				if (counter > 0 && list.get(counter - 1)[1] > o[1]) {
					Collections.swap(list, counter - 1, counter);
					swapped = true;
				}
				counter++;
			}
		}
		return list;
	}

	public final int getCount() {
		return this.items.length;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(this.context);
			// Portrait uses two columns and length/2 rows, landscape the reverse; for 8 tiles in a
			// 480 by 800 portrait area each cell is 240 by 200.
			if (this.items.length > 1) {
				if (this.portrait) {
					imageView.setLayoutParams(new AbsListView.LayoutParams(this.width / 2, this.height / (this.items.length / 2)));
					imageView.setPadding(0, 0, 0, 0);
				}
				else {
					imageView.setLayoutParams(new AbsListView.LayoutParams(this.width / (this.items.length / 2), this.height / 2));
					imageView.setPadding(0, 0, 0, 0);
				}
			}
			else {
				imageView.setLayoutParams(new AbsListView.LayoutParams(this.width, this.height));
				imageView.setPadding(0, 0, 0, 0);
			}
		}
		else {
			// A recycled view keeps the layout parameters it was created with.
			imageView = (ImageView) convertView;
		}

		// The item keeps the color it is shown with.
		this.items[position].setColor(this.colors[position]);
		if (this.items[position].getCategory().equals(Category.SHAPE)) {
			final Bitmap initial = BitmapFactory.decodeResource(this.context.getResources(), this.items[position].getExerciseId());
			imageView.setImageBitmap(tintTransparentPixels(initial, this.colors[position]));
			imageView.setBackgroundColor(Color.WHITE);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		else if (this.items[position].getCategory().equals(Category.COUNT)) {
			// With several tiles, every counting tile gets the same background and symbol colors,
			// so tiles differ only in their number of symbols; a single tile keeps the item's own
			// colors.
			if (this.colors.length > 1) {
				this.items[position].setColor(this.colors[0]);
				this.items[position].setSymbolColor(this.colors[1]);
			}
			imageView.setImageResource(this.items[position].getExerciseId());
			imageView.setBackgroundColor(this.items[position].getColor());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			// if this exercise is about counting, we inject some random design elements to the image
			Bitmap shape = BitmapFactory.decodeResource(this.context.getResources(), this.items[position].getExerciseId());
			final Bitmap decoration = BitmapFactory.decodeResource(this.context.getResources(), DrawableIds.brandLogo);
			final Bitmap icon = tintWhitePixels(decoration, this.items[position].getSymbolColor());

			// The result has the size of the base image, which is drawn first so the symbols land
			// on top of it.
			final Bitmap selection = Bitmap.createBitmap(shape.getWidth(), shape.getHeight(), Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(selection);
			Paint paint = new Paint();
			canvas.drawBitmap(shape, 0, 0, new Paint());

			int totalNumber = items[position].getNumber();
			final ArrayList<Integer[]> answers = new ArrayList<Integer[]>();

			// place symbols until there are enough; after too many failed tries start over
			do {
				boolean emptyField = false;
				int xPos = 0, yPos = 0;
				int counter = 0;
				while (!emptyField) {
					counter++;
					do {
						// The formula yields margin up to width minus icon width minus margin;
						// e.g. width 300, icon 40, margin 15 gives 15 to just under 245, and the
						// loop rejects anything outside.
						xPos = (int) (margin + (Math.random() * (shape.getWidth() - icon.getWidth() - margin * 2)));
					} while (xPos < margin || xPos > shape.getWidth() - margin - icon.getWidth());
					do {
						yPos = (int) (margin + (Math.random() * (shape.getHeight() - icon.getHeight() - margin * 2)));
					} while (yPos < margin || yPos > shape.getHeight() - margin - icon.getHeight());

					// After 50 candidates for one symbol, all placed positions are dropped and the
					// current candidate starts a fresh layout, since an early bad arrangement can
					// leave no free room.
					if (counter > 50) {
						answers.clear();
						break;
					}

					emptyField = !overlapsExisting(xPos, yPos, answers);
				}
				answers.add(new Integer[] { Integer.valueOf(xPos), Integer.valueOf(yPos) });
			} while (answers.size() < totalNumber);
			// The sorted positions are stored on the item before drawing, and the same list
			// supplies the drawing coordinates.
			items[position].setAnswers(sortByPosition(answers));

			for (int i = 0; i < answers.size(); i++)
				canvas.drawBitmap(icon, answers.get(i)[0].intValue(), answers.get(i)[1].intValue(), paint);

			imageView.setImageDrawable(new BitmapDrawable(selection));
		}
		else {
			imageView.setImageResource(this.items[position].getExerciseId());
			// Frozen items use whatever color the item reports; others show the tile color.
			if (this.items[position].isFrozen())
				imageView.setBackgroundColor(this.items[position].getColor());
			else {
				imageView.setBackgroundColor(this.colors[position]);
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		// chooseItems in AbstractLearningSet clears these references when a new round is picked.
		this.items[position].setImageView(imageView);
		return imageView;
	}

	/**
	 * Draws random palette entries and keeps only ones not yet picked, giving amount distinct
	 * colors from the 13 listed. The zero-filled start of picks never blocks a pick, because no
	 * palette entry is 0.
	 */
	private static int[] pickDistinctColors(int amount) {
		final int[] colors = new int[] { 0xFFFF8888, 0xFF88FF88, 0xFF8888FF, 0xFF88FFFF, 0xFFFF88FF, 0xFFFFFF88, 0xFFAAAAAA, 0xFFFF9955, 0xFFFF5599, 0xFF99FF55, 0xFF9955FF, 0xFF5599FF, 0xFF55FF99 };
		int[] picks = new int[amount];
		for (int i = 0; i < amount;) {
			int randomIndex = (int) (Math.random() * colors.length);
			int pickedColor = colors[randomIndex];
			boolean exists = false;
			for (int c : picks) {
				if (c == pickedColor) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				picks[i] = colors[randomIndex];
				i++;
			}
		}

		return picks;
	}
}
