package chart.chart3d;

/**
 * A 3D rotation matrix of a chart: rotations about the x, y and z axes (in degrees) are applied
 * one after the other.
 */
public class ChartMatrix
{
    private double m[][] = new double[3][3];

    public ChartMatrix()
    {
        unit();
    }

    /**
     * Resets the matrix to no rotation.
     */
    public void unit()
    {
        for(int i = 0; i < 3; i++)
            for(int j = 0; j < 3; j++)
                m[i][j] = i == j ? 1D : 0D;
    }

    /**
     * Starts a new rotation: resets the matrix, then rotates about the x axis.
     */
    public void _xrot(double degrees)
    {
        unit();
        xrot(degrees);
    }

    public void xrot(double degrees)
    {
        double r = Math.toRadians(degrees);
        double c = Math.cos(r);
        double s = Math.sin(r);
        // xrot(90) turns (0, 1, 0) into (0, 0, 1).
        mul(new double[][] {{1, 0, 0}, {0, c, -s}, {0, s, c}});
    }

    public void yrot(double degrees)
    {
        double r = Math.toRadians(degrees);
        double c = Math.cos(r);
        double s = Math.sin(r);
        mul(new double[][] {{c, 0, s}, {0, 1, 0}, {-s, 0, c}});
    }

    public void zrot(double degrees)
    {
        double r = Math.toRadians(degrees);
        double c = Math.cos(r);
        double s = Math.sin(r);
        mul(new double[][] {{c, -s, 0}, {s, c, 0}, {0, 0, 1}});
    }

    /**
     * Applies the given rotation after this one.
     */
    public void mul(ChartMatrix other)
    {
        // This becomes other times this, so other acts on a point last.
        mul(other.m);
    }

    private void mul(double r[][])
    {
        double t[][] = new double[3][3];
        for(int i = 0; i < 3; i++)
            for(int j = 0; j < 3; j++)
                for(int k = 0; k < 3; k++)
                    t[i][j] += r[i][k] * m[k][j];
        m = t;
    }

    /**
     * Returns a copy of the 3x3 matrix.
     */
    public double[][] getMatrix()
    {
        double t[][] = new double[3][];
        for(int i = 0; i < 3; i++)
            t[i] = (double[])m[i].clone();
        return t;
    }

    /**
     * Returns the point rotated by this matrix.
     */
    public double[] transform(double x, double y, double z)
    {
        return new double[] {
            m[0][0] * x + m[0][1] * y + m[0][2] * z,
            m[1][0] * x + m[1][1] * y + m[1][2] * z,
            m[2][0] * x + m[2][1] * y + m[2][2] * z
        };
    }

    /**
     * Returns the angles (degrees) about x, y and z of a rotation matrix built as x, then y, then
     * z.
     */
    public static double[] getAngle(double r[][])
    {
        // Clamped so rounding just past plus or minus 1 does not make asin return NaN.
        double ay = Math.asin(Math.max(-1D, Math.min(1D, -r[2][0])));
        double ax;
        double az;
        // At Y near plus or minus 90 degrees, X and Z turn about the same axis, so all of it goes
        // to X and Z is 0. xrot(30) alone reads back as {30, 0, 0}.
        if(Math.abs(Math.cos(ay)) > 1e-9)
        {
            ax = Math.atan2(r[2][1], r[2][2]);
            az = Math.atan2(r[1][0], r[0][0]);
        } else
        {
            ax = Math.atan2(-r[1][2], r[1][1]);
            az = 0D;
        }
        return new double[] {Math.toDegrees(ax), Math.toDegrees(ay), Math.toDegrees(az)};
    }
}
