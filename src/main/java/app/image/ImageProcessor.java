/*
 * Repairs an 80 by 64 frame of int samples stored row by row, and separately smooths float grids
 * with a Gaussian kernel. repairImage marks out-of-range samples invalid. scanInvalidPixels then
 * lists them in pixelIndices with a valid-neighbour mask for each in neighborMasks, and
 * fillInvalidPixels replaces each with the mean of those neighbours. A 3 by 3 median pass follows,
 * then the border is refilled from inner pixels. pixelCount, pixelIndices and neighborMasks are
 * static state shared by these calls, so a scan must come before each fill.
 */
package app.image;

public class ImageProcessor
{
	public static int pixelCount;
	public static int[] pixels;
	public static int pixelIndices[] = new int[5120];
	/**
	 * Entry i belongs to pixelIndices[i]; bits 0 to 7 mean top-left, top, top-right, left, right,
	 * bottom-left, bottom, bottom-right, the order fillInvalidPixels switches on.
	 */
	public static int neighborMasks[] = new int[5120];
	public static double[] gaussianWeights = { 0.00048090932379052, 0.00501119022791861, 0.0109454457589711,
			0.00501119022791861, 0.00048090932379052, 0.00501119022791861, 0.0522178012737501,
			0.114054163881134, 0.0522178012737501, 0.00501119022791861, 0.0109454457589711,
			0.114054163881134, 0.249117197226069, 0.114054163881134, 0.0109454457589711,
			0.00501119022791861, 0.0522178012737501, 0.114054163881134, 0.0522178012737501,
			0.00501119022791861, 0.00048090932379052, 0.00501119022791861, 0.0109454457589711,
			0.00501119022791861, 0.00048090932379052 };

	/**
	 * Mode 0 lists every sample equal to 61166 and rewrites it to 65535; any other mode rewrites
	 * the samples already listed. 65535 is written before the masks are built, so invalid pixels
	 * never count as valid neighbours.
	 */
	public static void scanInvalidPixels(int pixelType, int[] pixels)
	{
		int count = 0;
		int totalPixels = 5120;

		if (pixelType == 0) {
			for (int i = 0; i < totalPixels; i++) {
				if (pixels[i] == 61166) {
					pixels[i] = 65535;
					pixelIndices[count++] = i;
				}
			}
			pixelCount = count;
		}
		else {
			for (int i = 0; i < pixelCount; i++)
				pixels[pixelIndices[i]] = 65535;
		}

		int imgWidth = 80;
		int imgHeight = 64;

		// Build an 8-bit mask of the valid neighbours around each invalid pixel
		for (int i = 0; i < pixelCount; i++) {
			int row = pixelIndices[i] / imgWidth;
			int col = pixelIndices[i] % imgWidth;
			byte mask = 0;
			byte bitPos = 1;

			// continue still runs the for update, so bitPos doubles at every position, even off
			// the frame: 1, 2, 4 above, 8 left, the centre halves 16 to 8 so right gets 16, then
			// 32, 64, 128 below. 128 wraps to -128 as a byte and sign-extends in neighborMasks,
			// but bits 0 to 7 stay correct.
			for (int r = -1; r < 2; r++) {
				int neighborRow = row + r;
				for (int c = -1; c < 2; c++, bitPos <<= 1) {
					// The centre pixel takes no bit of its own
					if (r == 0 && c == 0)
						bitPos >>= 1;
					if (neighborRow < 0 || neighborRow > imgHeight - 1)
						continue;

					int neighborCol = col + c;
					if (neighborCol < 0 || neighborCol > imgWidth - 1)
						continue;

					int idx = neighborRow * imgWidth + neighborCol;
					if (pixels[idx] != 65535)
						mask |= bitPos;
				}
			}

			neighborMasks[i] = mask;
		}
	}

	/**
	 * Works in place: the array must hold at least 5120 samples, is also kept in the static pixels
	 * field, and is the one returned.
	 */
	public static int[] repairImage(int pixels[])
	{
		ImageProcessor.pixels = pixels;
		int imgWidth = 80;
		int imgHeight = 64;
		int imgTotalPixels = 5120;

		// Mark pixels outside the accepted range as invalid
		for (int i = 0; i < imgTotalPixels; i++)
			if (ImageProcessor.pixels[i] > 3181 || ImageProcessor.pixels[i] < 2781)
				ImageProcessor.pixels[i] = 61166;

		scanInvalidPixels(0, ImageProcessor.pixels);
		fillInvalidPixels(ImageProcessor.pixels);
		pixels = ImageProcessor.pixels;
		int pixelDiff[] = new int[12];
		// A fresh list is needed because the border indices below are written from index 0.
		pixelIndices = new int[5120];
		// Replace outliers with the median of their 3x3 neighbourhood
		for (int rows = 1; rows < imgHeight - 1; rows++) {
			for (int cols = 1; cols < imgWidth - 1; cols++) {
				int center = rows * imgWidth + cols;
				int baseValue = pixels[center];
				int top = center - imgWidth;
				int topLeft = top - 1;
				pixelDiff[0] = baseValue - pixels[topLeft];
				pixelDiff[1] = baseValue - pixels[top];
				int topRight = top + 1;
				pixelDiff[2] = baseValue - pixels[topRight];
				int left = center - 1;
				pixelDiff[3] = baseValue - pixels[left];
				int right = center + 1;
				pixelDiff[4] = baseValue - pixels[right];
				int bottom = center + imgWidth;
				int bottomLeft = bottom - 1;
				pixelDiff[5] = baseValue - pixels[bottomLeft];
				pixelDiff[6] = baseValue - pixels[bottom];
				int bottomRight = bottom + 1;
				pixelDiff[7] = baseValue - pixels[bottomRight];
				int count = 0;
				for (int index = 0; index < 8; index++) {
					// Negative differences are flipped to their magnitude.
					if (pixelDiff[index] < 0)
						pixelDiff[index] = -pixelDiff[index];

					if (pixelDiff[index] > 12)
						count++;
				}

				// Example: a centre of 3000 with all eight neighbours at 2980 differs by 20 from
				// each, count is 8, and the centre becomes the median 2980.
				if (count >= 4) {
					pixelDiff[0] = pixels[topLeft];
					pixelDiff[1] = pixels[top];
					pixelDiff[2] = pixels[topRight];
					pixelDiff[3] = pixels[left];
					pixelDiff[4] = pixels[center];
					pixelDiff[5] = pixels[right];
					pixelDiff[6] = pixels[bottomLeft];
					pixelDiff[7] = pixels[bottom];
					pixelDiff[8] = pixels[bottomRight];
					// Eight bubble passes sort the nine values ascending, leaving the median at
					// index 4.
					for (int i = 0; i < 8; i++) {
						for (int j = 0; j < 8 - i; j++) {
							if (pixelDiff[j] > pixelDiff[j + 1]) {
								int temp = pixelDiff[j];
								pixelDiff[j] = pixelDiff[j + 1];
								pixelDiff[j + 1] = temp;
							}
						}
					}
					pixels[center] = pixelDiff[4];
				}
			}
		}

		// Treat the image border as pixels to be filled from their neighbours
		int count = 0;
		// rows takes 0, then 63; columns run 0..79.
		for (int rows = 0; rows < imgHeight; rows += imgHeight - 1) {
			for (int cols = 0; cols < imgWidth; cols++)
				pixelIndices[count++] = rows * imgWidth + cols;
		}

		// cols takes 0, then 79; rows run 1..62. Together that is 2*80 + 2*62 = 284 entries.
		for (int cols = 0; cols < imgWidth; cols += imgWidth - 1) {
			for (int rows = 1; rows < imgHeight - 1; rows++)
				pixelIndices[count++] = rows * imgWidth + cols;
		}

		pixelCount = count;
		// Mode 1 sets all 284 border samples to 65535 first, so each is averaged only from inner
		// pixels; corner index 0 takes the value of index 81.
		scanInvalidPixels(1, pixels);
		fillInvalidPixels(pixels);
		return pixels;
	}

	/**
	 * Each listed pixel gets the integer mean of the neighbours its mask marks, e.g. 2990, 3000
	 * and 3001 give 8991 / 3 = 2997. Masks are built before any writes, so pixels filled earlier
	 * are not read, and a pixel with an empty mask keeps 65535.
	 */
	public static void fillInvalidPixels(int pixels[])
	{
		if (pixelCount == 0)
			return;
		int imgWidth = 80;
		for (int index = 0; index < pixelCount; index++) {
			int pixelIdx = pixelIndices[index];
			int sum = 0;
			int count = 0;
			for (int i = 0; i < 8; i++) {
				if ((neighborMasks[index] >> i & 1) != 1)
					continue;
				int neighborValue = 0;
				switch (i) {
				case 0:
					neighborValue = pixels[(pixelIdx - imgWidth) - 1];
					break;

				case 1:
					neighborValue = pixels[pixelIdx - imgWidth];
					break;

				case 2:
					neighborValue = pixels[(pixelIdx - imgWidth) + 1];
					break;

				case 3:
					neighborValue = pixels[pixelIdx - 1];
					break;

				case 4:
					neighborValue = pixels[pixelIdx + 1];
					break;

				case 5:
					neighborValue = pixels[(pixelIdx + imgWidth) - 1];
					break;

				case 6:
					neighborValue = pixels[pixelIdx + imgWidth];
					break;

				case 7:
					neighborValue = pixels[(pixelIdx + imgWidth) + 1];
					break;
				}
				sum += neighborValue;
				count++;
			}

			if (count != 0)
				pixels[pixelIdx] = sum / count;
		}

	}

	/**
	 * Only 32-row input is read as 32 by 32; any other is read as 64 by 80. r is SIZE / 2 and each
	 * window takes (2r+1) squared weights, so SIZE 6 or more runs past gaussianWeights. With SIZE
	 * 5, a band two wide on each side keeps its input, and data is changed in place and returned.
	 */
	public static float[][] gaussianSmooth(float data[][], int SIZE)
	{
		int matrixCount = 0;
		double gaussianMatrix[] = gaussianWeights;

		int r = SIZE >> 1;
		int rs = data.length != 32 ? 64 : 32;
		int cs = rs != 32 ? 80 : 32;
		float ds[][] = new float[rs][cs];
		for (int i = 0; i < rs; i++)
			for (int j = 0; j < cs; j++)
				ds[i][j] = data[i][j];

		for (int i = r; i < rs - 2; i++) {
			for (int j = r; j < cs - 2; j++) {
				matrixCount = 0;
				double sum = 0.0D;
				for (int x = -r; x <= r; x++) {
					for (int y = -r; y <= r; y++) {
						sum += ds[i + x][j + y] * gaussianMatrix[matrixCount];
						matrixCount++;
					}
				}
				ds[i][j] = (float) sum;
				data[i][j] = ds[i][j];
			}
		}
		return data;
	}
}
