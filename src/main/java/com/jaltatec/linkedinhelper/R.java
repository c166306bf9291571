package com.jaltatec.linkedinhelper;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int matProg_barColor = 2130968974;
    public static final int matProg_barSpinCycleTime = 2130968975;
    public static final int matProg_barWidth = 2130968976;
    public static final int matProg_circleRadius = 2130968977;
    public static final int matProg_fillRadius = 2130968978;
    public static final int matProg_linearProgress = 2130968979;
    public static final int matProg_progressIndeterminate = 2130968980;
    public static final int matProg_rimColor = 2130968981;
    public static final int matProg_rimWidth = 2130968982;
    public static final int matProg_spinSpeed = 2130968983;

    private attr() {
    }
  }

  public static final class layout {
    public static final int linkedin_helper_login_activity = 2131493016;
    public static final int material_progress = 2131493020;

    private layout() {
    }
  }

  public static final class id {
    public static final int lin_login_webview = 2131296589;
    public static final int progress_wheel = 2131296707;

    private id() {
    }
  }

  public static final class string {
    public static final int app_name = 2131820610;
    public static final int default_progressbar = 2131820750;

    private string() {
    }
  }

  public static final class styleable {
    public static final int[] ProgressWheel = new int[]{2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983};
    public static final int ProgressWheel_matProg_barColor = 0;
    public static final int ProgressWheel_matProg_barSpinCycleTime = 1;
    public static final int ProgressWheel_matProg_barWidth = 2;
    public static final int ProgressWheel_matProg_circleRadius = 3;
    public static final int ProgressWheel_matProg_fillRadius = 4;
    public static final int ProgressWheel_matProg_linearProgress = 5;
    public static final int ProgressWheel_matProg_progressIndeterminate = 6;
    public static final int ProgressWheel_matProg_rimColor = 7;
    public static final int ProgressWheel_matProg_rimWidth = 8;
    public static final int ProgressWheel_matProg_spinSpeed = 9;

    private styleable() {
    }
  }
}
