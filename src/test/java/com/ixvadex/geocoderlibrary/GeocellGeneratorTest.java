package com.ixvadex.geocoderlibrary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GeocellGeneratorTest
{
    /**
     * The 13th level is 360 / 4^13 degrees wide. The expected cells come from the whole cell numbers
     * floor((longitude + 180) / 360 * 4^13) and floor((latitude + 90) / 180 * 4^13), two bits a level.
     */
    @Test
    public void deepCellsHoldThePoint()
    {
        assertEquals("de0db11c09698", GeocellGenerator.compute(new Point(35.6895, 139.6917)));
        assertEquals("e0236eeaedb9c", GeocellGenerator.compute(new Point(48.867, 2.333)));
        assertEquals("9ac7b97f435eb", GeocellGenerator.compute(new Point(40.7128, -74.006)));
    }
}
