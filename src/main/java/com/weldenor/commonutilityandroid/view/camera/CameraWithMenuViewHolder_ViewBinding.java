/*
 * Connects a CameraWithMenuViewHolder to its layout. The constructor looks up each menu view in
 * the source view and stores it in the holder's fields and in this object's own bound fields. It
 * also attaches debouncing click listeners that forward taps to the holder's handlers. Views
 * looked up through Utils.findRequired* must exist in the layout. Views looked up with
 * findViewById are optional and get a listener only when present. unbind reverses this exactly
 * once: it clears the holder's fields and detaches the listeners before the base binding unbinds.
 */
package com.weldenor.commonutilityandroid.view.camera;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldenor.commonutilityandroid.R;

public class CameraWithMenuViewHolder_ViewBinding extends CameraViewHolder_ViewBinding {
  /**
   * Held until unbind. A null value marks the binding as already cleared.
   */
  private CameraWithMenuViewHolder target;

  /**
   * Kept so unbind can detach the listeners. Views such as privacy_button, grid_image and the
   * navigation arrows have no holder field, so these are the only references to them.
   */
  private View boundMoreSecondImage;

  private View boundMoreFirstImage;

  private View boundSettingsImage;

  private View boundPrivacyButton;

  private View boundListenImage;

  private View boundTalkImage;

  private View boundPrivacyImage;

  private View boundSirenImage;

  private View boundSnapshotImage;

  private View boundRecordImage;

  private View boundFrameLayout;

  private View boundActionPrev;

  private View boundActionNext;

  private View boundGridImage;

  public CameraWithMenuViewHolder_ViewBinding(final CameraWithMenuViewHolder target, View source) {
    // The base binding runs first, so the inherited views are bound before the menu views.
    super(target, source);

    this.target = target;

    View view;
    // Fails with the quoted field name if the wrapper is missing from the layout or is not a
    // LinearLayout.
    target.menuImageWrapper = Utils.findRequiredViewAsType(source, R.id.menu_image_wrapper, "field 'menuImageWrapper'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rec_image, "field 'recordView'");
    target.recordView = view;
    boundRecordImage = view;
    // Each action image routes to startCameraAction, which dispatches on the tapped view's tag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.startCameraAction(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.snapshot_image, "field 'snapshotView'");
    target.snapshotView = view;
    boundSnapshotImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.startCameraAction(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.siren_image, "field 'sirenView'");
    target.sirenView = view;
    boundSirenImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.startCameraAction(clicked);
      }
    });
    // The privacy image is optional. The holder field is assigned even when the lookup returns
    // null, but a listener is attached only when the view exists.
    view = source.findViewById(R.id.privacy_image);
    target.privacyView = view;
    if (view != null) {
      boundPrivacyImage = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.startCameraAction(clicked);
        }
      });
    }
    view = Utils.findRequiredView(source, R.id.talk_image, "field 'talkView'");
    target.talkView = view;
    boundTalkImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.startCameraAction(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.listen_image, "field 'listenView'");
    target.listenView = view;
    boundListenImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.startCameraAction(clicked);
      }
    });
    // flash may stay null, and the holder checks for null before raising or animating it.
    target.flash = source.findViewById(R.id.flash);
    // privacy_button also triggers startCameraAction, but it is stored only here and not on the
    // holder.
    view = source.findViewById(R.id.privacy_button);
    if (view != null) {
      boundPrivacyButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.startCameraAction(clicked);
        }
      });
    }
    view = source.findViewById(R.id.settings_image);
    if (view != null) {
      boundSettingsImage = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.openSettings(clicked);
        }
      });
    }
    // Both optional "more" images share the onMenuMoreClick handler.
    view = source.findViewById(R.id.more_first_image);
    if (view != null) {
      boundMoreFirstImage = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onMenuMoreClick(clicked);
        }
      });
    }
    view = source.findViewById(R.id.more_second_image);
    if (view != null) {
      boundMoreSecondImage = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onMenuMoreClick(clicked);
        }
      });
    }
    // These four views are bound only for their click handlers: they must exist in the layout, but
    // none of them is stored on the holder.
    view = Utils.findRequiredView(source, R.id.grid_image, "method 'switchToGridView'");
    boundGridImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.switchToGridView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_next, "method 'nextCamera'");
    boundActionNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.nextCamera(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_prev, "method 'prevCamera'");
    boundActionPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.prevCamera(clicked);
      }
    });
    // Taps on frameLayout call onLayoutClick without the clicked view, because that handler takes
    // no argument.
    view = Utils.findRequiredView(source, R.id.frameLayout, "method 'onLayoutClick'");
    boundFrameLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLayoutClick();
      }
    });
  }

  @Override
  public void unbind() {
    CameraWithMenuViewHolder target = this.target;
    // Clearing target before the teardown means a second unbind throws instead of repeating the
    // teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The holder's fields are nulled so the holder keeps no reference to the views after
    // unbinding.
    target.menuImageWrapper = null;
    target.recordView = null;
    target.snapshotView = null;
    target.sirenView = null;
    target.privacyView = null;
    target.talkView = null;
    target.listenView = null;
    target.flash = null;

    // Views bound through Utils.findRequiredView are dereferenced here without a null check. Only the findViewById
    // lookups are guarded.
    boundRecordImage.setOnClickListener(null);
    boundRecordImage = null;
    boundSnapshotImage.setOnClickListener(null);
    boundSnapshotImage = null;
    boundSirenImage.setOnClickListener(null);
    boundSirenImage = null;
    // Optional views are detached only if they were found at bind time.
    if (boundPrivacyImage != null) {
      boundPrivacyImage.setOnClickListener(null);
      boundPrivacyImage = null;
    }
    boundTalkImage.setOnClickListener(null);
    boundTalkImage = null;
    boundListenImage.setOnClickListener(null);
    boundListenImage = null;
    if (boundPrivacyButton != null) {
      boundPrivacyButton.setOnClickListener(null);
      boundPrivacyButton = null;
    }
    if (boundSettingsImage != null) {
      boundSettingsImage.setOnClickListener(null);
      boundSettingsImage = null;
    }
    if (boundMoreFirstImage != null) {
      boundMoreFirstImage.setOnClickListener(null);
      boundMoreFirstImage = null;
    }
    if (boundMoreSecondImage != null) {
      boundMoreSecondImage.setOnClickListener(null);
      boundMoreSecondImage = null;
    }
    boundGridImage.setOnClickListener(null);
    boundGridImage = null;
    boundActionNext.setOnClickListener(null);
    boundActionNext = null;
    boundActionPrev.setOnClickListener(null);
    boundActionPrev = null;
    boundFrameLayout.setOnClickListener(null);
    boundFrameLayout = null;

    // The base teardown runs last, after the menu views are released.
    super.unbind();
  }
}
