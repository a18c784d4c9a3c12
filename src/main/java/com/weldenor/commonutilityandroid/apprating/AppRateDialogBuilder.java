/*
 * AlertDialog builder that, when create is called, inflates the stars layout and puts the message
 * into its text view. It also attaches the rating listener to the layout's RatingBar and installs
 * that layout as the dialog view. Both setters must be called before create, since their values
 * are only read there.
 */
package com.weldenor.commonutilityandroid.apprating;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weldenor.commonutilityandroid.R;

public class AppRateDialogBuilder extends AlertDialog.Builder {
    private CharSequence message;

    private RatingBar.OnRatingBarChangeListener onRatingBarChangeListener;

    public AppRateDialogBuilder(Context context) {
        super(context);
    }

    public AppRateDialogBuilder setRatingMessage(int messageId) {
        message = getContext().getText(messageId);
        return this;
    }

    public AppRateDialogBuilder setOnRatingBarChangeListener(RatingBar.OnRatingBarChangeListener onRatingBarChangeListener) {
        this.onRatingBarChangeListener = onRatingBarChangeListener;
        return this;
    }

    @Override
    public AlertDialog create() {
        View view =
                LayoutInflater.from(getContext()).inflate(R.layout.stars, null);

        final TextView textMessage = view.findViewById(R.id.text_content);
        textMessage.setText(message);

        final RatingBar ratingBar =
                view.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(onRatingBarChangeListener);
        // setView must come before super.create, which builds the dialog from the builder's stored
        // settings.
        setView(view);
        return super.create();
    }
}
