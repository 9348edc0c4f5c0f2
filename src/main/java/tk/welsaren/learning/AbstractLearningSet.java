package tk.welsaren.learning;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Random;

import tk.welsaren.resources.StringIds;

/**
 * Base class for a set of exercises. It picks the offered choices and
 * the correct item out of the loaded exercises.
 */
abstract public class AbstractLearningSet implements SoundPlan {
	public Resources resources;
	private ArrayList<Exercise> allItems;
	/**
	 * the exercises the choices are drawn from
	 */
	private ArrayList<Exercise> pool;
	private Random random;
	private Exercise[] selectedItems;
	private Exercise correctItem;
	public boolean ready = false;
	private SharedPreferences prefs;

	/**
	 * Overwritten in the constructor by the grid size preference.
	 */
	private int choiceCount = 8;

	public AbstractLearningSet(final Activity act) {
		this.resources = act.getResources();
		prefs = PreferenceManager.getDefaultSharedPreferences(act);
		allItems = new ArrayList<Exercise>();
		pool = new ArrayList<Exercise>();
		random = new Random();
		final String gridSizeKey = this.resources.getString(StringIds.gridSizeKey);
		// The preference is stored as a string; non-numeric text makes parseInt throw
		// NumberFormatException.
		choiceCount = Integer.parseInt(prefs.getString(gridSizeKey, "4"));

		// The pool is built from allItems, so the exercises must be loaded first.
		loadExercises();
		buildChoicePool();
	}

	/**
	 * Check whether a candidate actually differs from the testset
	 * 
	 * @param item
	 * @param list
	 * @return true if item is different from every list element, false otherwise
	 */
	private static boolean notContains(final int item, final ArrayList<Integer> list) {
		for (final Integer i : list)
			if (i.intValue() == item)
				return false;
		return true;
	}

	/**
	 * Uses the enabled exercises if enough of them have enough distinct
	 * alternatives, otherwise all exercises.
	 */
	private void buildChoicePool() {
		for (final Exercise item : allItems) {
			if (item.isEnabled()) {
				pool.add(item);
			}
		}

		final int minSolutionsCount = choiceCount;
		final ArrayList<Integer> currentSolutions = new ArrayList<Integer>();
		int validTopicCount = 0;

		for (final Exercise mainItem : pool) {
			currentSolutions.clear();
			if (!mainItem.getCategory().equals(Category.COUNT))
				currentSolutions.add(Integer.valueOf(mainItem.getSoundResourceId()));
			else
				currentSolutions.add(Integer.valueOf(mainItem.getNumber()));
			int matchCount = 0; // match count excluding the main item
			containment: for (final Exercise item : pool) {
				if (!mainItem.getCategory().equals(Category.COUNT)) {
					if (mainItem.getSoundResourceId() != item.getSoundResourceId())
						if (notContains(item.getSoundResourceId(), currentSolutions)) {
							currentSolutions.add(Integer.valueOf(item.getSoundResourceId()));
							++matchCount;
						}
				}
				else {
					if (mainItem.getNumber() != item.getNumber())
						if (notContains(item.getNumber(), currentSolutions)) {
							currentSolutions.add(Integer.valueOf(item.getNumber()));
							++matchCount;
						}
				}
				// Checked inside the loop, so with choiceCount 1 the first comparison already
				// counts as valid.
				if (matchCount >= (minSolutionsCount - 1)) {
					++validTopicCount;
					break containment;
				}
			}
			if (validTopicCount >= minSolutionsCount) {
				ready = true;
				break;
			}
		}

		// Otherwise every exercise is used and ready stays false. An empty pool makes chooseItems
		// throw in nextInt.
		if (!ready) {
			pool.clear();
			for (final Exercise item : allItems) {
				pool.add(item);
			}
		}
	}

	/**
	 * Creates a sound clip whose play time is read from an integer resource.
	 */
	public final SoundClip makeClip(int soundId, int durationId) {
		return new SoundClip(soundId, this.resources.getInteger(durationId));
	}

	/**
	 * Choose a set of numItems with distinct sounds (or numbers for counting
	 * exercises) and a new correct item among them.
	 * 
	 * @param numItems
	 */
	public final void chooseItems(final int numItems) {
		selectedItems = new Exercise[numItems];
		// Draws until numItems items have pairwise different keys. The pool must hold at least
		// numItems distinct keys, or this never ends.
		containment: for (int i = 0; i < numItems;) {
			final int randomNumber = random.nextInt(pool.size());
			final Exercise selectedItem = pool.get(randomNumber);
			for (final Exercise item : selectedItems) {
				if (item != null) {
					if (!item.getCategory().equals(Category.COUNT) && item.getSoundResourceId() == selectedItem.getSoundResourceId())
						continue containment;
					if (item.getCategory().equals(Category.COUNT) && item.getNumber() == selectedItem.getNumber())
						continue containment;
				}
			}
			selectedItems[i] = pool.get(randomNumber);
			++i;
		}
		// The new correct item differs from the previous one. The selection must contain some
		// other item, or the loop never ends.
		if (correctItem != null) {
			Exercise previous = correctItem;
			do {
				correctItem = selectedItems[(int) (Math.random() * selectedItems.length)];
			} while (correctItem.equals(previous));
		}
		else
			correctItem = selectedItems[(int) (Math.random() * selectedItems.length)];

		// prevent old items from being in use
		for (Exercise exercise : selectedItems)
			exercise.setImageView(null);
	}

	/**
	 * Adds an exercise built from the given resources. The flag is set when
	 * lesson filtering is off or the label is among the selected lessons.
	 */
	public final void addItem(final int imageId, final int soundId, final int durationId, final int textId, String label, final Category category) {
		boolean isEnabled = false;
		String chosenLessonsString = prefs.getString(this.resources.getString(StringIds.listKey), "");
		String[] chosenLessons = LA_LearningListPreferenceMultiSelect.splitValues(chosenLessonsString);

		// Flagged when no lesson list exists, or when lesson filtering is off, which is the
		// default.
		if (chosenLessons == null || prefs.getBoolean(this.resources.getString(StringIds.listDisabledKey), true))
			isEnabled = true;

		else {
			for (final String lesson : chosenLessons) {
				if (lesson.equals(label))
					isEnabled = true;
			}
		}
		allItems.add(new Exercise(imageId, new SoundClip(soundId, this.resources.getInteger(durationId)), this.resources.getString(textId), label, isEnabled, category));
	}

	/**
	 * Plays the sounds for the correct item.
	 */
	public final boolean provideChoices(final SoundPlayer sp) {
		sp.playSounds(getRightSounds());
		return false;
	}

	/**
	 * Plays the sounds for a wrongly chosen item.
	 */
	public final boolean provideChoicesFor(final SoundPlayer sp, final Exercise wrongItem) {
		sp.playSounds(getWrongSounds(wrongItem, correctItem));
		return false;
	}

	/**
	 * Names and descriptions share allItems order, so their indexes match.
	 */
	public final CharSequence[] getItemNames() {
		final CharSequence[] lines = new CharSequence[allItems.size()];
		for (int i = 0; i < allItems.size(); ++i)
			lines[i] = allItems.get(i).getText();
		return lines;
	}

	public final CharSequence[] getItemDescriptions() {
		final CharSequence[] lines = new CharSequence[allItems.size()];
		for (int i = 0; i < allItems.size(); ++i)
			lines[i] = allItems.get(i).getLabel();
		return lines;
	}

	public final Exercise getCorrectItem() {
		return correctItem;
	}

	public final Exercise[] getSelectedItems() {
		return selectedItems;
	}
}
