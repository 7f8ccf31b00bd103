package com.dortefen.weizhang.beans;

import java.io.Serializable;
import java.util.List;

public class PriceTrendBean implements Serializable {

    private String lineName;
    private List<ChartPoint> charPoints;

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public List<ChartPoint> getCharPoints() {
        return charPoints;
    }

    public void setCharPoints(List<ChartPoint> charPoints) {
        this.charPoints = charPoints;
    }

    public static class ChartPoint implements Serializable {

        private int xIndex;
        private float yValue;

        public ChartPoint(int xIndex, float yValue) {
            this.xIndex = xIndex;
            this.yValue = yValue;
        }

        public int getxIndex() {
            return xIndex;
        }

        public float getyValue() {
            return yValue;
        }
    }
}
