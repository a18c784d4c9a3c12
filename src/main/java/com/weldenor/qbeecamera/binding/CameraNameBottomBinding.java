/*
 * Keeps one camera-name label in step with an observable CameraViewHolder, driving the label's
 * text, bottom margin, font size, background colour and visibility. setViewHolder and the holder's
 * property callbacks record what changed as bits in mDirtyFlags and ask for a rebind. Each
 * property owns a low bit: 0x1 for a new holder or a whole-object change, 0x2 to 0x80 for single
 * properties, and 0x100 for a full rebind after invalidateAll. executeBindings later takes a
 * snapshot of those bits, clears them, and recomputes only the view properties whose mask meets
 * the snapshot. bind checks the root's layout tag before building the binding.
 */
package com.weldenor.qbeecamera.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;

import com.weldenor.commonutilityandroid.BR;
import com.weldenor.commonutilityandroid.view.CustomTextView;
import com.weldenor.commonutilityandroid.view.camera.CameraViewHolder;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.utils.ViewAdapters;

public class CameraNameBottomBinding extends ViewDataBinding {

    /**
     * With no included layouts and no views found by id alone, the bindings array holds just the
     * one bound view.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final CustomTextView cameraNameText;
    // variables
    private CameraViewHolder mViewHolder;

    /**
     * The last super argument, 1, reserves one observed local field, id 0, which setViewHolder
     * fills with the holder.
     */
    public CameraNameBottomBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // The one-slot array returned here has the label in slot 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.cameraNameText = (CustomTextView) bindings[0];
        // The label's tag is cleared once the view has been mapped.
        this.cameraNameText.setTag(null);
        setRootTag(root);
        // The first pass runs with no holder: the name is null, the background is grey
        // semi-transparent, the label gets the small margin and normal font, and it is VISIBLE.
        invalidateAll();
    }

    /**
     * The field initializer gives -1, which has every bit set; the constructor's invalidateAll
     * then replaces it with 0x100.
     */
    private long mDirtyFlags = -1L;
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, because 0x100 lies inside every mask tested in
            // executeBindings, so the one bit stands for all properties.
            mDirtyFlags = 0x100L;
        }
        // requestRebind schedules executeBindings instead of running it now, so several changes
        // made in a row fold into one pass.
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit, including 0x100, means executeBindings still has work to do.
        synchronized(this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.viewHolder is accepted; any other id returns false, which tells the caller the
        // variable does not belong to this layout.
        switch(variableId) {
            case BR.viewHolder :
                setViewHolder((CameraViewHolder) variable);
                return true;
        }
        return false;
    }

    public void setViewHolder(CameraViewHolder ViewHolder) {
        // Registers the new holder as observed field 0, replacing any earlier registration, so its
        // property changes reach onFieldChange with localFieldId 0.
        updateRegistration(0, ViewHolder);
        this.mViewHolder = ViewHolder;
        synchronized(this) {
            // Bit 0x1 is in every mask, so setting a new holder, or null, refreshes every property
            // of the label.
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding are told that viewHolder itself changed.
        notifyPropertyChanged(BR.viewHolder);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field 0, the holder, is observed; any other local id yields false and no rebind.
        switch (localFieldId) {
            case 0 :
                return propertyChangedViewHolder((CameraViewHolder) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each holder property id to its own dirty bit and returns true so a rebind follows;
     * unknown ids return false and leave the flags untouched. The bits do not follow case order:
     * BR.blocked sets 0x80 while BR.offlineView sets 0x4.
     */
    private boolean propertyChangedViewHolder(CameraViewHolder viewHolder, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized(this) {
                    this.mDirtyFlags |= 0x1L;
                }
                return true;
            case BR.bigTile:
                synchronized(this) {
                    this.mDirtyFlags |= 0x2L;
                }
                return true;
            case BR.blocked:
                synchronized(this) {
                    this.mDirtyFlags |= 0x80L;
                }
                return true;
            case BR.cameraName:
                synchronized(this) {
                    this.mDirtyFlags |= 0x8L;
                }
                return true;
            case BR.fullscreen:
                synchronized(this) {
                    this.mDirtyFlags |= 0x10L;
                }
                return true;
            case BR.gridItem:
                synchronized(this) {
                    this.mDirtyFlags |= 0x20L;
                }
                return true;
            case BR.offlineView:
                synchronized(this) {
                    this.mDirtyFlags |= 0x4L;
                }
                return true;
            case BR.videoView:
                synchronized(this) {
                    this.mDirtyFlags |= 0x40L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen under one lock, so a property change that lands during the
        // pass sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String javaLangStringCameraName = null;
        boolean javaLangBooleanOfflineView;
        boolean javaLangBooleanVideoViewJavaLangBooleanTrue = false;
        boolean javaLangBooleanVideoViewJavaLangBooleanFalse = false;
        int cameraNameTextGridItemViewVISIBLEViewGONE = 0;
        int offlineViewViewTRANSPARENTViewGREY_SEMITRANSPARENT = 0;
        boolean javaLangBooleanBlocked;
        boolean fullscreen = false;
        CameraViewHolder viewHolder = mViewHolder;
        boolean bigTile = false;
        boolean isGridItem = false;
        float cameraNameTextAndroidDimenCamera_bottom_label_small_marginCameraNameTextAndroidDimenCamera_bottom_label_margin = 0;
        float cameraNameTextAndroidDimenNormal_font_sizeCameraNameTextAndroidDimenBigger_font_size = 0;
        boolean javaLangBooleanFullscreen;

        // 0x1ff is the union of all nine input bits, and each inner mask picks the inputs of one
        // output; for example, 0x109 combines full rebind, new holder and cameraName. A lone
        // cameraName change leaves 0x8, which passes 0x1ff and 0x109 but none of 0x105, 0x103 or
        // 0x1f1, so only the text is reset.
        if ((dirtyFlags & 0x1ffL) != 0) {
            if ((dirtyFlags & 0x109L) != 0) {
                if (viewHolder != null) {
                    javaLangStringCameraName = viewHolder.getCameraName();
                }
            }
            // Mask 0x105 covers offlineView; a null holder counts as online and gets the grey
            // semi-transparent background.
            if ((dirtyFlags & 0x105L) != 0) {
                if (viewHolder != null) {
                    javaLangBooleanOfflineView = viewHolder.isOfflineView();
                } else {
                    javaLangBooleanOfflineView = false;
                }
                if ((dirtyFlags & 0x105L) != 0) {
                    // Bits from 0x200 up are never stored in mDirtyFlags; they are set on the
                    // local copy to record which branch a condition took, and some of them gate
                    // later reads.
                    if (javaLangBooleanOfflineView) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                if (javaLangBooleanOfflineView) {
                    // getColorFromResource yields a resolved colour value, and that value is what
                    // setBackgroundColorRes receives below.
                    offlineViewViewTRANSPARENTViewGREY_SEMITRANSPARENT = getColorFromResource(cameraNameText, android.R.color.transparent);
                } else {
                    offlineViewViewTRANSPARENTViewGREY_SEMITRANSPARENT = getColorFromResource(cameraNameText, R.color.grey_semitransparent);
                }
            }
            // Mask 0x103 covers bigTile: big tiles get the larger bottom margin and bigger font,
            // while other tiles and a null holder get the small margin and normal font.
            if ((dirtyFlags & 0x103L) != 0) {
                if (viewHolder != null) {
                    bigTile = viewHolder.isBigTile();
                }
                if ((dirtyFlags & 0x103L) != 0) {
                    if (bigTile) {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x200000L;
                    }
                }
                if (bigTile) {
                    // getDimension returns a float pixel size already scaled for the display.
                    cameraNameTextAndroidDimenCamera_bottom_label_small_marginCameraNameTextAndroidDimenCamera_bottom_label_margin = cameraNameText.getResources().getDimension(R.dimen.camera_bottom_label_margin);
                } else {
                    cameraNameTextAndroidDimenCamera_bottom_label_small_marginCameraNameTextAndroidDimenCamera_bottom_label_margin = cameraNameText.getResources().getDimension(R.dimen.camera_bottom_label_small_margin);
                }
                if (bigTile) {
                    cameraNameTextAndroidDimenNormal_font_sizeCameraNameTextAndroidDimenBigger_font_size = cameraNameText.getResources().getDimension(R.dimen.bigger_font_size);
                } else {
                    cameraNameTextAndroidDimenNormal_font_sizeCameraNameTextAndroidDimenBigger_font_size = cameraNameText.getResources().getDimension(R.dimen.normal_font_size);
                }
            }
            // Mask 0x1f1 gathers every input to visibility: fullscreen 0x10, gridItem 0x20,
            // videoView 0x40 and blocked 0x80, plus 0x1 and 0x100.
            if ((dirtyFlags & 0x1f1L) != 0) {
                if (viewHolder != null) {
                    fullscreen = viewHolder.isFullscreen();
                }
                if ((dirtyFlags & 0x1f1L) != 0) {
                    if (fullscreen) {
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x80000L;
                    }
                }
            }
        }


        // isGridItem is read only when bit 0x80000 shows fullscreen was false, because a true
        // fullscreen already makes this step false.
        if ((dirtyFlags & 0x80000L) != 0) {
            if (viewHolder != null) {
                isGridItem = viewHolder.isGridItem();
            }
        }

        // The label is VISIBLE when it is not fullscreen, not a grid item and not a video
        // view, or whenever isBlocked is true; otherwise it is GONE. For example, fullscreen
        // with isBlocked false gives GONE, and with isBlocked true gives VISIBLE. A null holder
        // counts as not a video view, so the label shows.
        if ((dirtyFlags & 0x1f1L) != 0) {
            // This is true only when the view is neither fullscreen nor a grid item.
            javaLangBooleanFullscreen = fullscreen ? false : !isGridItem;
            if ((dirtyFlags & 0x1f1L) != 0) {
                if (javaLangBooleanFullscreen) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
        } else {
            javaLangBooleanFullscreen = false;
        }
        // Bit 0x400 was set only when the step above came out true, so isVideoView is never
        // queried for fullscreen or grid views.
        if ((dirtyFlags & 0x400L) != 0) {
            if (viewHolder != null ? !viewHolder.isVideoView() : true) {
                javaLangBooleanVideoViewJavaLangBooleanTrue = true;
            }
        }
        if ((dirtyFlags & 0x1f1L) != 0) {
            if (javaLangBooleanFullscreen) {
                javaLangBooleanVideoViewJavaLangBooleanFalse = javaLangBooleanVideoViewJavaLangBooleanTrue;
            } else {
                javaLangBooleanVideoViewJavaLangBooleanFalse = false;
            }
            if ((dirtyFlags & 0x1f1L) != 0) {
                if (javaLangBooleanVideoViewJavaLangBooleanFalse) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
        } else {
            javaLangBooleanVideoViewJavaLangBooleanFalse = false;
        }

        boolean cameraNameTextVisible = false;
        // Bit 0x8000 marks that the combined not-fullscreen, not-grid, not-video test failed, the
        // one case where isBlocked decides visibility, so only then is it read.
        if ((dirtyFlags & 0x8000L) != 0) {
            if (viewHolder != null) {
                javaLangBooleanBlocked = viewHolder.isBlocked();
            } else {
                javaLangBooleanBlocked = false;
            }
        } else {
            javaLangBooleanBlocked = false;
        }
        if ((dirtyFlags & 0x1f1L) != 0) {
            if (javaLangBooleanVideoViewJavaLangBooleanFalse) {
                cameraNameTextVisible = true;
            } else {
                cameraNameTextVisible = javaLangBooleanBlocked;
            }
            if ((dirtyFlags & 0x1f1L) != 0) {
                if (cameraNameTextVisible) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
            if (cameraNameTextVisible) {
                cameraNameTextGridItemViewVISIBLEViewGONE = View.VISIBLE;
            } else {
                cameraNameTextGridItemViewVISIBLEViewGONE = View.GONE;
            }
        }
        // Each write is gated by the same mask that produced its value, so a pass touches only the
        // properties whose inputs changed.
        if ((dirtyFlags & 0x103L) != 0) {
            ViewAdapters.setMarginBottom(this.cameraNameText, cameraNameTextAndroidDimenCamera_bottom_label_small_marginCameraNameTextAndroidDimenCamera_bottom_label_margin);
            TextViewBindingAdapter.setTextSize(this.cameraNameText, cameraNameTextAndroidDimenNormal_font_sizeCameraNameTextAndroidDimenBigger_font_size);
        }
        if ((dirtyFlags & 0x105L) != 0) {
            ViewAdapters.setBackgroundColorRes(this.cameraNameText, offlineViewViewTRANSPARENTViewGREY_SEMITRANSPARENT);
        }
        if ((dirtyFlags & 0x109L) != 0) {
            TextViewBindingAdapter.setText(this.cameraNameText, javaLangStringCameraName);
        }
        // When no bit of 0x1f1 is set, the label keeps its current visibility.
        if ((dirtyFlags & 0x1f1L) != 0) {
            this.cameraNameText.setVisibility(cameraNameTextGridItemViewVISIBLEViewGONE);
        }
    }
    public static CameraNameBottomBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root with another tag, or with none (getTag gives null and equals fails), throws a
        // RuntimeException that names the tag it found.
        if (!"layout/camera_name_bottom_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CameraNameBottomBinding(bindingComponent, view);
    }
}
