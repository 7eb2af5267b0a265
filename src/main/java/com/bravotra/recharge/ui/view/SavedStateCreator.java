/*
 * Rebuilds CirclePageIndicator.SavedState objects through its Parcel constructor and allocates
 * typed arrays, as Parcelable.Creator requires when saved view state is restored.
 */
package com.bravotra.recharge.ui.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<CirclePageIndicator.SavedState> {
		@Override
		public CirclePageIndicator.SavedState createFromParcel(Parcel in) {
			return new CirclePageIndicator.SavedState(in);
		}

		@Override
		public CirclePageIndicator.SavedState[] newArray(int size) {
			return new CirclePageIndicator.SavedState[size];
		}
	}
