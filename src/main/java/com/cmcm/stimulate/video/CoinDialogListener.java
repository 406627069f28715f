package com.cmcm.stimulate.video;

/**
 * Receives the coin dialog's button clicks and its dismissal.
 */
public interface CoinDialogListener {
    /**点击关闭 */
    public void onClickCloseBtn();

    /**
     * 领取金币后,点击双倍按钮
     *
     * @param type  领取少量金币的视频的 类型
     * @param uuid  双倍的uuid
     */
    public void onClickDoubleBtn(int type, String uuid);

    /** 有更多金币任务可以领取,打开金币任务 */
    public void onClickMoreTaskBtn();

    /**领取金币的dialog隐藏了 */
    void onDismiss();
}
