/*
 * Enlarges a 2D float grid by an integer factor with bicubic interpolation. Each method first
 * copies the source into a buffer with a two-cell border that repeats the nearest edge value, so
 * the four-cell neighbourhood read around every output cell stays in range. Every output cell
 * mixes four padded rows with Cubic weights for its row offset, then mixes those four results with
 * weights for its column offset. On any exception the methods print the trace and return null.
 */
package app.image;

public class BicubicScaler {
	// Bicubic interpolation kernel
	public static float Cubic(float dis) {
		// The kernel is one at distance 0 and zero at distances 1 and 2, so whole-cell positions
		// copy the source exactly. At offset 0.5 the four weights are -0.125, 0.625, 0.625 and
		// -0.125, summing to 1.
		float x = Math.abs(dis);
		if (x < 1 && x >= 0) {
			return (float) (1 - 2 * (x * x) + (x * x * x));
		} else if (x >= 1 && x < 2) {
			return 4 - 8 * x + 5 * (x * x) - (x * x * x);
		} else {
			return 0;
		}
	}

	// Scales a 32x32 matrix by an integer factor
	public static float[][] scaleBicubic(float s[][], int scale) {
		try {
			// Only the top-left 32x32 of s is read. A smaller s throws an index error and yields
			// null, and a negative scale fails allocation the same way.
			float[][] ss = new float[2 + 32 + 2][2 + 32 + 2];
			float[][] dd = new float[32 * scale][32 * scale];
			// pad the source with a two-cell border copied from its edges
			for (int i = 2; i < 32 + 2; i++) {
				ss[0][i] = ss[1][i] = s[0][i - 2];
				ss[32 + 2][i] = ss[32 + 3][i] = s[32 - 1][i - 2];
				ss[i][0] = ss[i][1] = s[i - 2][0];
				ss[i][32 + 2] = ss[i][32 + 3] = s[i - 2][32 - 1];
			}
			ss[0][0] = ss[1][0] = ss[0][1] = ss[1][1] = s[0][0];
			ss[0][32 + 3] = ss[1][32 + 3] = ss[0][32 + 2] = ss[1][32 + 2] = s[0][32 - 1];
			ss[32 + 2][0] = ss[32 + 3][0] = ss[32 + 2][1] = ss[32 + 3][1] = s[32 - 1][0];
			ss[32 + 2][32 + 3] = ss[32 + 3][32 + 3] = ss[32 + 2][32 + 2] = ss[32 + 3][32 + 2] = s[32 - 1][32 - 1];
			for (int i = 2; i < 32 + 2; i++) {
				for (int j = 2; j < 32 + 2; j++) {
					ss[i][j] = s[i - 2][j - 2];
				}
			}
			for (int j = 0; j < 32 * scale; j++) {
				float[] k1 = new float[4];
				float x1 = ratio(j % scale, scale);
				// With scale 2 and j 5, x1 is 0.5 and ii is 4, the padded index of source row 2,
				// so rows ii-1 to ii+2 read source rows 1 to 4. ii+2 never passes 35, the last
				// padded row.
				int ii = j / scale + 2;
				k1[0] = Cubic(1 + x1);
				k1[1] = Cubic(x1);
				k1[2] = Cubic(1 - x1);
				k1[3] = Cubic(2 - x1);
				for (int k = 0; k < 32 * scale; k++) {
					float[] k2 = new float[4];
					float[] z1 = new float[4];
					float y1 = ratio(k % scale, scale);
					int jj = k / scale + 2;
					k2[0] = Cubic(1 + y1);
					k2[1] = Cubic(y1);
					k2[2] = Cubic(1 - y1);
					k2[3] = Cubic(2 - y1);
					z1[0] = ss[ii - 1][jj - 1] * k1[0] + ss[ii][jj - 1] * k1[1] + ss[ii + 1][jj - 1] * k1[2] + ss[ii + 2][jj - 1] * k1[3];
					z1[1] = ss[ii - 1][jj] * k1[0] + ss[ii][jj] * k1[1] + ss[ii + 1][jj] * k1[2] + ss[ii + 2][jj] * k1[3];
					z1[2] = ss[ii - 1][jj + 1] * k1[0] + ss[ii][jj + 1] * k1[1] + ss[ii + 1][jj + 1] * k1[2] + ss[ii + 2][jj + 1] * k1[3];
					z1[3] = ss[ii - 1][jj + 2] * k1[0] + ss[ii][jj + 2] * k1[1] + ss[ii + 1][jj + 2] * k1[2] + ss[ii + 2][jj + 2] * k1[3];
					dd[j][k] = z1[0] * k2[0] + z1[1] * k2[1] + z1[2] * k2[2] + z1[3] * k2[3];
				}
			}
			return dd;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static float ratio(int j, int scale) {
		// The int is cast before dividing so the offset stays fractional; with j below scale it
		// lies in [0, 1).
		return (float) j / scale;
	}

	// Scales an h x w matrix by an integer factor
	public static float[][] resizeBicubic(float s[][], int scale, int w, int h) {
		try {
			float x1, y1;
			int i, j, k, ii, jj;
			float k1[] = new float[4];
			float k2[] = new float[4];
			float z1[] = new float[4];
			// s is read as h rows of w columns. If either is zero or exceeds the size of s, an
			// index fails and null is returned.
			float[][] ss = new float[h + 4][w + 4];
			float[][] dd = new float[h * scale][w * scale];
			// pad the source with a two-cell border copied from its edges
			for (i = 2; i < w + 2; i++) {
				ss[0][i] = ss[1][i] = s[0][i - 2];
				ss[h + 2][i] = ss[h + 3][i] = s[h - 1][i - 2];
			}
			for (j = 2; j < h + 2; j++) {
				ss[j][0] = ss[j][1] = s[j - 2][0];
				ss[j][w + 3] = ss[j][w + 2] = s[j - 2][w - 1];
			}
			ss[0][0] = ss[1][0] = ss[0][1] = ss[1][1] = s[0][0];
			ss[0][w + 3] = ss[1][w + 3] = ss[0][w + 2] = ss[1][w + 2] = s[0][w - 1];
			ss[h + 2][0] = ss[h + 3][0] = ss[h + 2][1] = ss[h + 3][1] = s[h - 1][0];
			ss[h + 2][w + 3] = ss[h + 3][w + 3] = ss[h + 2][w + 2] = ss[h + 3][w + 2] = s[h - 1][w - 1];
			for (i = 2; i < h + 2; i++) {
				for (j = 2; j < w + 2; j++) {
					ss[i][j] = s[i - 2][j - 2];
				}
			}
			// Row weights depend only on j, so they are computed once per output row. k1, k2 and
			// z1 are shared buffers overwritten on each step.
			for (j = 0; j < h * scale; j++) {
				x1 = ratio(j % scale, scale);
				ii = j / scale + 2;
				k1[0] = Cubic(1 + x1);
				k1[1] = Cubic(x1);
				k1[2] = Cubic(1 - x1);
				k1[3] = Cubic(2 - x1);
				for (k = 0; k < w * scale; k++) {
					y1 = ratio(k % scale, scale);
					jj = k / scale + 2;
					k2[0] = Cubic(1 + y1);
					k2[1] = Cubic(y1);
					k2[2] = Cubic(1 - y1);
					k2[3] = Cubic(2 - y1);
					z1[0] = ss[ii - 1][jj - 1] * k1[0] + ss[ii][jj - 1] * k1[1] + ss[ii + 1][jj - 1] * k1[2] + ss[ii + 2][jj - 1] * k1[3];
					z1[1] = ss[ii - 1][jj] * k1[0] + ss[ii][jj] * k1[1] + ss[ii + 1][jj] * k1[2] + ss[ii + 2][jj] * k1[3];
					z1[2] = ss[ii - 1][jj + 1] * k1[0] + ss[ii][jj + 1] * k1[1] + ss[ii + 1][jj + 1] * k1[2] + ss[ii + 2][jj + 1] * k1[3];
					z1[3] = ss[ii - 1][jj + 2] * k1[0] + ss[ii][jj + 2] * k1[1] + ss[ii + 1][jj + 2] * k1[2] + ss[ii + 2][jj + 2] * k1[3];
					dd[j][k] = z1[0] * k2[0] + z1[1] * k2[1] + z1[2] * k2[2] + z1[3] * k2[3];
				}
			}
			return dd;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
