/*
 * Manages emoji support for one TextView through two hooks: an EmojiInputFilter kept among the
 * view's input filters, and an EmojiTransformationMethod wrapped around its transformation method.
 * The constructor chooses a delegate. EnabledTextHelper acts at once. DisabledTextHelper wraps one
 * and forwards to it only while EmojiCompat reports it is configured; otherwise it leaves the
 * filters untouched and only records the enabled flag. Enabling adds the filter and wraps the
 * transformation, while disabling removes every EmojiInputFilter and unwraps it. Callers pass the
 * view's filter array through filter() and set the array it returns.
 */
package app.emojitext;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiCompat;

public final class EmojiTextHelper {

	/**
	 * The delegate is chosen once in the constructor and never replaced.
	 */
	private final TextHelperBase delegate;
	
	public EmojiTextHelper(TextView textView, boolean enabled) {
        Preconditions.checkNotNull(textView, "textView cannot be null");
        if (!enabled) {
            // delegates only once emoji support is available
            delegate = new DisabledTextHelper(textView);
        } else {
            delegate = new EnabledTextHelper(textView);
        }
	}
	
    /**
     * The result is either the same array or a new one; the caller has to set it on the view for
     * it to take effect.
     */
    public InputFilter[] filter(InputFilter[] filters) {
        return delegate.filter(filters);
    }

    /**
     * Only true has an effect; it reapplies the transformation choice, while false is ignored.
     */
    public void setAllCaps(boolean allCaps) {
        delegate.setAllCaps(allCaps);
    }

    public void setEnabled(boolean enabled) {
        delegate.setEnabled(enabled);
    }
    
    
    private static class EnabledTextHelper extends TextHelperBase {

        /**
         * A single filter instance per helper. addEmojiFilter checks for it by identity, so a
         * different EmojiInputFilter instance already in the array does not count as present.
         */
        private final EmojiInputFilter emojiFilter;
        private final TextView textView;
        /**
         * Starts as true; DisabledTextHelper may change it quietly before EmojiCompat is ready.
         */
        private boolean enabled;
        
        EnabledTextHelper(TextView textView) {
            this.textView = textView;
            this.enabled = true;
            emojiFilter = new EmojiInputFilter(textView);
        }

        /**
         * For example, [A, B] becomes [A, B, emojiFilter], and passing that result in again
         * returns it unchanged.
         */
        private InputFilter[] addEmojiFilter(InputFilter[] filtersArray) {
        	int filtersCount = filtersArray.length;

            // see if we already have EmojiInputFilter in the array           
            for (int i = 0; i < filtersCount; i++) {
                if (filtersArray[i] == emojiFilter) {
                    return filtersArray;
                }
            }

            final InputFilter[] result = new InputFilter[filtersArray.length + 1];
            
            // otherwise copy all filters and add EmojiInputFilter to the end
            System.arraycopy(filtersArray, 0, result, 0, filtersCount);
            result[filtersCount] = emojiFilter;
            return result;
        }

        /**
         * Keys are array positions so that removeEmojiFilters can skip them. Unlike the add path,
         * this matches any EmojiInputFilter by type.
         */
        private SparseArray findEmojiFilters(InputFilter[] array) {
        	SparseArray result = new SparseArray(1);
            for (int i = 0; i < array.length; i++) {
                final InputFilter filter = array[i];
                if (filter instanceof EmojiInputFilter)
                    result.put(i, filter);
            }
            return result;
        }

        private InputFilter[] removeEmojiFilters(InputFilter[] array) {
            SparseArray emojiInputFilters = findEmojiFilters(array);
            int emojiFiltersCount = emojiInputFilters.size();
            if (emojiFiltersCount == 0)
                return array;

            // For example, [A, E, B] with E at position 1 gives a two-element array [A, B].
            InputFilter[] result = new InputFilter[array.length - emojiFiltersCount];
            int resultIndex = 0;
            for (int i = 0, count = array.length; i < count; i++) {
                if (emojiInputFilters.indexOfKey(i) < 0) {
                    result[resultIndex++] = array[i];
                }
            }
            return result;
        }
        
        /**
         * Only one level of wrapping is removed.
         */
        private TransformationMethod unwrapTransformation(TransformationMethod method) {
            if (method instanceof EmojiTransformationMethod) {
                return ((EmojiTransformationMethod) method).getWrapped();
            }
            return method;
        }

        /**
         * Writes the filter result back to the view so that a change of the enabled flag reaches
         * the filters.
         */
        private void applyFilters() {
            InputFilter[] filters = textView.getFilters();
            filters = filter(filters);
            textView.setFilters(filters);
        }

        private TransformationMethod wrapTransformation(TransformationMethod method) {
            if (method instanceof EmojiTransformationMethod) {
                return method;
            }
            // Password transformations are returned as they are and never wrapped.
            if (method instanceof PasswordTransformationMethod) {
                return method;
            }
            return new EmojiTransformationMethod(method);
        }

        @Override
        InputFilter[] filter(InputFilter[] filters) {
            if (!enabled) return removeEmojiFilters(filters);
            return addEmojiFilter(filters);
        }
        
        @Override
        void setAllCaps(boolean allCaps) {
            if (allCaps) {
                updateTransformationMethod();
            }
        }

        @Override
        void setEnabled(boolean enabled) {
            // The flag is set first because both updates below read it: filter() through enabled,
            // and the transformation choice through selectTransformationMethod.
            this.enabled = enabled;
            updateTransformationMethod();
            applyFilters();
        }

        /**
         * Records the flag without touching the view. The view catches up on the next setEnabled
         * or filter call made after EmojiCompat is configured.
         */
        void setEnabledQuietly(boolean enabled) {
            this.enabled = enabled;
        }

        void updateTransformationMethod() {
            final TransformationMethod currentMethod = textView.getTransformationMethod();
            final TransformationMethod method = selectTransformationMethod(currentMethod);
            textView.setTransformationMethod(method);
        }

        TransformationMethod selectTransformationMethod(TransformationMethod method) {
        	return enabled ? wrapTransformation(method) : unwrapTransformation(method);
        }

    }
    
    /**
     * EmojiTextHelper that skips its work while EmojiCompat is not configured.
     */
    private static class DisabledTextHelper extends TextHelperBase {

        /**
         * Owns its own EnabledTextHelper for the same view, created in the enabled state.
         */
        private final EnabledTextHelper enabledHelper;

        DisabledTextHelper(TextView textView) {
            enabledHelper = new EnabledTextHelper(textView);
        }

        private boolean isEmojiUnavailable() {
            // Checked on every call, so forwarding starts by itself once EmojiCompat becomes
            // configured.
            return !EmojiCompat.isConfigured();
        }

        @Override
        InputFilter[] filter(InputFilter[] filters) {
            return isEmojiUnavailable() ? filters : enabledHelper.filter(filters);
        }

        @Override
        void setAllCaps(boolean allCaps) {
            if (isEmojiUnavailable()) return;
            enabledHelper.setAllCaps(allCaps);
        }

        @Override
        void setEnabled(boolean enabled) {
            // Before configuration only the flag is stored. After it, the full update of
            // transformation and filters runs.
            if (isEmojiUnavailable()) {
                enabledHelper.setEnabledQuietly(enabled);
            } else {
                enabledHelper.setEnabled(enabled);
            }
        }

    }

    /**
     * Common base of the helper implementations.
     */
    private abstract static class TextHelperBase {
        abstract InputFilter[] filter(InputFilter[] filters);
        abstract void setAllCaps(boolean allCaps);
        abstract void setEnabled(boolean enabled);
    }

}
