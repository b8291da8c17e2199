package com.bratalia.subtitlesadded.bean.sub;

/**
 * One subtitle: its text and style as the style panel sets them, and where and when it shows.
 * Colours are "#RRGGBB" strings; transparencies are 0..100. startTime/endTime stay null until set.
 */
public class SubConfigure {
    private String text;
    private String textColor = "#FFFFFF";
    private String textBg;
    private int textBgTransparent;
    private String textStrokeColor;
    private float textStrokeWidth;
    private String textShadowColor;
    private int textShadowTransparent;
    private PaneFontBean paneFontBean;
    private PanelAnimationBean panelAnimationBean;
    private float centerX;
    private float centerY;
    private float rotate;
    private float scale;
    private Long startTime;
    private Long endTime;

    public SubConfigure(String text) { this.text = text; }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public String getTextBg() { return textBg; }
    public void setTextBg(String textBg) { this.textBg = textBg; }
    public int getTextBgTransparent() { return textBgTransparent; }
    public void setTextBgTransparent(int value) { this.textBgTransparent = value; }
    public String getTextStrokeColor() { return textStrokeColor; }
    public void setTextStrokeColor(String color) { this.textStrokeColor = color; }
    public float getTextStrokeWidth() { return textStrokeWidth; }
    public void setTextStrokeWidth(float width) { this.textStrokeWidth = width; }
    public String getTextShadowColor() { return textShadowColor; }
    public void setTextShadowColor(String color) { this.textShadowColor = color; }
    public int getTextShadowTransparent() { return textShadowTransparent; }
    public void setTextShadowTransparent(int value) { this.textShadowTransparent = value; }
    public PaneFontBean getPaneFontBean() { return paneFontBean; }
    public void setPaneFontBean(PaneFontBean bean) { this.paneFontBean = bean; }
    public PanelAnimationBean getPanelAnimationBean() { return panelAnimationBean; }
    public void setPanelAnimationBean(PanelAnimationBean bean) { this.panelAnimationBean = bean; }
    public float getCenterX() { return centerX; }
    public void setCenterX(float centerX) { this.centerX = centerX; }
    public float getCenterY() { return centerY; }
    public void setCenterY(float centerY) { this.centerY = centerY; }
    public float getRotate() { return rotate; }
    public void setRotate(float rotate) { this.rotate = rotate; }
    public float getScale() { return scale; }
    public void setScale(float scale) { this.scale = scale; }
    public Long getStartTime() { return startTime; }
    public void setStartTime(Long startTime) { this.startTime = startTime; }
    public Long getEndTime() { return endTime; }
    public void setEndTime(Long endTime) { this.endTime = endTime; }
}
