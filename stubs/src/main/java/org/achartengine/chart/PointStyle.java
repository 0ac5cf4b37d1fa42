// Replacement for achartengine's PointStyle (the library is not served): how GraphicalView marks each point.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
