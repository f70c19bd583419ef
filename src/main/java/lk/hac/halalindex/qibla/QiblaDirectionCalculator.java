package lk.hac.halalindex.qibla;

/**
 * <p>
 * This class contains a static method for calculating
 * Qibla direction from north.
 * Qibla direction is the direction from a given position
 * towards Kabah (the sacred house of Islam) in Makkah, Saudi Arabia.
 */

public class QiblaDirectionCalculator {

    /**
     * Stored in radians so they can go straight into the trigonometric formula without converting
     * on every call.
     */
    public final static double QIBLA_LATITUDE = Math.toRadians(21.423333);
    public final static double QIBLA_LONGITUDE = Math.toRadians(39.823333);


    /**
     * Calculate and return the Qibla angle between the current location and
     * the Qibla location of Makkah, Saudi Arabia
     *
     * @return Qibla Angle in Degrees from North
     */
    public static double getQiblaDirectionFromNorth(double latitude, double longitude) {
        double phiK = QIBLA_LATITUDE;
        double lambdaK = QIBLA_LONGITUDE;
        double phi = Math.toRadians(latitude);
        double lambda = Math.toRadians(longitude);

        // Math.atan only returns values between -90 and 90 degrees, so the branches below add 180
        // when the bearing really points into the other half of the compass.
        double q = Math.atan(
                ((Math.sin(lambdaK - lambda)) /
                        ((Math.cos(phi) * Math.tan(phiK)) - (Math.sin(phi) * Math.cos(lambdaK - lambda)))
                )
        );
        double qiblaDirectionFromNorth = Math.toDegrees(q);

        // The longitude test treats a location east of Makkah, or more than 180 degrees west of
        // it, as lying on the same side.
        if (phi > phiK) {
            // location is higher than kaaba
            if ((lambda > lambdaK) || (lambda < Math.toRadians(-180) + lambdaK)) {
                if ((qiblaDirectionFromNorth > 0) && (qiblaDirectionFromNorth <= 90))
                    qiblaDirectionFromNorth += 180;
            } else if ((lambda <= lambdaK) || (lambda >= Math.toRadians(-180) + lambdaK)) {
                if ((qiblaDirectionFromNorth > -90) && (qiblaDirectionFromNorth < 0))
                    qiblaDirectionFromNorth += 180;
            }

        }
        // When the latitude equals the Kaaba's exactly, neither this block nor the one above runs,
        // and the atan result is used unchanged.
        if (phi < phiK) {
            // location is lower than kaaba
            if ((lambda > lambdaK) || (lambda < Math.toRadians(-180) + lambdaK)) {
                if ((qiblaDirectionFromNorth > 0) && (qiblaDirectionFromNorth < 90))
                    qiblaDirectionFromNorth += 180;
            }
            if ((lambda <= lambdaK) && (lambda >= Math.toRadians(-180) + lambdaK)) {
                if ((qiblaDirectionFromNorth > -90) && (qiblaDirectionFromNorth <= 0))
                    qiblaDirectionFromNorth += 180;
            }
        }

        return qiblaDirectionFromNorth;
    }
}
