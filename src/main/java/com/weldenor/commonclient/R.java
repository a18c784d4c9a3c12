package com.weldenor.commonclient;

public final class R {

  public static final class attr {

    public static final int autoSwipeOutDisabled = 0x7f01016d;

    public static final int bottomDrawable = 0x7f01011e;

    public static final int bottomDrawableTint = 0x7f010123;

    public static final int canvasHeight = 0x7f010147;

    public static final int canvasWidth = 0x7f010146;

    public static final int drawCorner = 0x7f01016c;

    public static final int higherDrawable = 0x7f010121;

    public static final int higherDrawableTint = 0x7f010126;

    public static final int isBig = 0x7f01012f;

    public static final int isBold = 0x7f0100d4;

    public static final int lowerDrawable = 0x7f01011f;

    public static final int lowerDrawableTint = 0x7f010124;

    public static final int middleDrawable = 0x7f010120;

    public static final int middleDrawableTint = 0x7f010125;

    public static final int name = 0x7f0100dd;

    public static final int offStateColor = 0x7f01016b;

    public static final int offStateText = 0x7f010169;

    public static final int onStateColor = 0x7f01016a;

    public static final int onStateText = 0x7f010168;

    public static final int oneStateOnly = 0x7f01016e;

    public static final int pressedBottomDrawableTint = 0x7f010128;

    public static final int pressedHigherDrawableTint = 0x7f01012b;

    public static final int pressedLowerDrawableTint = 0x7f010129;

    public static final int pressedMiddleDrawableTint = 0x7f01012a;

    public static final int pressedTopDrawableTint = 0x7f01012c;

    public static final int rv_alpha = 0x7f01013c;

    public static final int rv_centered = 0x7f010141;

    public static final int rv_color = 0x7f010140;

    public static final int rv_framerate = 0x7f01013d;

    public static final int rv_rippleDuration = 0x7f01013e;

    public static final int rv_ripplePadding = 0x7f010143;

    public static final int rv_type = 0x7f010142;

    public static final int rv_zoom = 0x7f010144;

    public static final int rv_zoomDuration = 0x7f01013f;

    public static final int rv_zoomScale = 0x7f010145;

    public static final int scaleFont = 0x7f010148;

    public static final int topDrawable = 0x7f010122;

    public static final int topDrawableTint = 0x7f010127;
  }

  public static final class bool {

    public static final int is_tablet = 0x7f0c0001;
  }

  public static final class color {

    public static final int red = 0x7f0d0084;

    public static final int rippelColor = 0x7f0d0085;
  }

  public static final class dimen {

    public static final int tile_corner_width = 0x7f0900f9;
  }

  public static final class drawable {

    public static final int ic_launcher = 0x7f020092;

    public static final int recording_circle = 0x7f0200f7;

    public static final int recording_circle_small = 0x7f0200f8;
  }

  public static final class id {

    public static final int action_next = 0x7f0f0004;

    public static final int action_prev = 0x7f0f0005;

    public static final int bottomLabel = 0x7f0f0006;

    public static final int camera_view_surface = 0x7f0f0008;

    public static final int change_size_click_area = 0x7f0f0009;

    public static final int disabled_overlay = 0x7f0f000b;

    public static final int doubleRipple = 0x7f0f007e;

    public static final int flash = 0x7f0f000c;

    public static final int frameLayout = 0x7f0f000d;

    public static final int grid_image = 0x7f0f000e;

    public static final int label = 0x7f0f0012;

    public static final int layout = 0x7f0f0013;

    public static final int layout_to_swipe = 0x7f0f0014;

    public static final int listen_image = 0x7f0f0017;

    public static final int menu_image_wrapper = 0x7f0f0019;

    public static final int more_first_image = 0x7f0f001a;

    public static final int more_second_image = 0x7f0f001b;

    public static final int offline = 0x7f0f001d;

    public static final int privacy = 0x7f0f0020;

    public static final int privacy_button = 0x7f0f0021;

    public static final int privacy_image = 0x7f0f0022;

    public static final int progressBar = 0x7f0f0023;

    public static final int ratingBar = 0x7f0f01d8;

    public static final int rec_image = 0x7f0f0026;

    public static final int record_indicator = 0x7f0f0027;

    public static final int rectangle = 0x7f0f007f;

    public static final int settings_image = 0x7f0f002a;

    public static final int settings_overlay = 0x7f0f002b;

    public static final int simpleRipple = 0x7f0f0080;

    public static final int siren_image = 0x7f0f002c;

    public static final int snapshot_image = 0x7f0f002d;

    public static final int state_to_swipe = 0x7f0f002f;

    public static final int talk_image = 0x7f0f0030;

    public static final int text_content = 0x7f0f01d7;

    public static final int upgrade_view = 0x7f0f0036;
  }

  public static final class layout {

    public static final int main = 0x7f040037;

    public static final int stars = 0x7f040087;
  }

  public static final class raw {

    public static final int cacerts = 0x7f070000;
  }

  public static final class string {

    public static final int app_name = 0x7f08013d;
  }

  public static final class styleable {

    public static final int[] CustomTextView = { 0x7f0100d4 };

    public static final int CustomTextView_isBold = 0;

    public static final int[] ExView = { 0x7f0100dd };

    public static final int ExView_name = 0;

    public static final int[] MultiLayerImageButton = { 0x7f01011e, 0x7f01011f, 0x7f010120, 0x7f010121, 0x7f010122, 0x7f010123, 0x7f010124, 0x7f010125, 0x7f010126, 0x7f010127, 0x7f010128, 0x7f010129, 0x7f01012a, 0x7f01012b, 0x7f01012c };

    public static final int MultiLayerImageButton_bottomDrawable = 0;

    public static final int MultiLayerImageButton_bottomDrawableTint = 5;

    public static final int MultiLayerImageButton_higherDrawable = 3;

    public static final int MultiLayerImageButton_higherDrawableTint = 8;

    public static final int MultiLayerImageButton_lowerDrawable = 1;

    public static final int MultiLayerImageButton_lowerDrawableTint = 6;

    public static final int MultiLayerImageButton_middleDrawable = 2;

    public static final int MultiLayerImageButton_middleDrawableTint = 7;

    public static final int MultiLayerImageButton_pressedBottomDrawableTint = 10;

    public static final int MultiLayerImageButton_pressedHigherDrawableTint = 13;

    public static final int MultiLayerImageButton_pressedLowerDrawableTint = 11;

    public static final int MultiLayerImageButton_pressedMiddleDrawableTint = 12;

    public static final int MultiLayerImageButton_pressedTopDrawableTint = 14;

    public static final int MultiLayerImageButton_topDrawable = 4;

    public static final int MultiLayerImageButton_topDrawableTint = 9;

    public static final int[] RecordingIndicatorView = { 0x7f01012f };

    public static final int RecordingIndicatorView_isBig = 0;

    public static final int[] RippleView = { 0x7f01013c, 0x7f01013d, 0x7f01013e, 0x7f01013f, 0x7f010140, 0x7f010141, 0x7f010142, 0x7f010143, 0x7f010144, 0x7f010145 };

    public static final int RippleView_rv_alpha = 0;

    public static final int RippleView_rv_centered = 5;

    public static final int RippleView_rv_color = 4;

    public static final int RippleView_rv_framerate = 1;

    public static final int RippleView_rv_rippleDuration = 2;

    public static final int RippleView_rv_ripplePadding = 7;

    public static final int RippleView_rv_type = 6;

    public static final int RippleView_rv_zoom = 8;

    public static final int RippleView_rv_zoomDuration = 3;

    public static final int RippleView_rv_zoomScale = 9;

    public static final int[] ScalingLinearLayout = { 0x7f010146, 0x7f010147, 0x7f010148 };

    public static final int ScalingLinearLayout_canvasHeight = 1;

    public static final int ScalingLinearLayout_canvasWidth = 0;

    public static final int ScalingLinearLayout_scaleFont = 2;

    public static final int[] SwipeableFrameLayout = { 0x7f010168, 0x7f010169, 0x7f01016a, 0x7f01016b, 0x7f01016c, 0x7f01016d, 0x7f01016e };

    public static final int SwipeableFrameLayout_autoSwipeOutDisabled = 5;

    public static final int SwipeableFrameLayout_drawCorner = 4;

    public static final int SwipeableFrameLayout_offStateColor = 3;

    public static final int SwipeableFrameLayout_offStateText = 1;

    public static final int SwipeableFrameLayout_onStateColor = 2;

    public static final int SwipeableFrameLayout_onStateText = 0;

    public static final int SwipeableFrameLayout_oneStateOnly = 6;
  }
}
