/**
This class implements some kind of an accumulator for
an algorithm which calculates an infinite series.
*/ 
public final class SeriesAccumulator {
/**
 * lastX and lastY keep the latest term between accumulate calls, so a call with a nonzero
 * set_flags can reuse it times scale; sumX, sumY and sumZ only grow until initialize resets them.
 */
public double cosTilt, sinTilt, sumX, sumY, sumZ, lastX, lastY, scale;
/**
 * Each array stores order n at index FIRST_ORDER + n, so the 33 slots hold orders -16 through 16;
 * max_j or max_k above 16, or min_j or min_k below -16, index past the arrays.
 */
private final int FIRST_ORDER = 16; // Index of the zero order term
public double[] cosTerms = new double[33];
public double[] sinTerms = new double[33];
public double[] cosDerivTerms = new double[33];
public double[] sinDerivTerms = new double[33];

/** This function is called first */
public final void initialize(double scale_in, double tilt_in, int min_j, int max_j, 
                double tilt_prime_in, int min_k, int max_k, double pi_in) {
  sumX = 0; sumY = 0; sumZ = 0;
  scale = scale_in;
  DoubleRef rTerm = new DoubleRef(0);
  DoubleRef iTerm = new DoubleRef(0);

  //create two series of complex terms...
  //one for positive orders
  cosTilt = Math.cos(tilt_in);
  sinTilt = Math.sin(tilt_in);
  // Order zero is the point at angle pi_in. The first loop builds each order from the one below it
  // with (cosTilt, sinTilt), and the second builds each order from the one above it with (cosTilt,
  // -sinTilt); for max_j = 2, slots 17 and 18 are filled.
  cosTerms[FIRST_ORDER] = Math.cos(pi_in);
  sinTerms[FIRST_ORDER] = Math.sin(pi_in);
  int i=0;

  for(i=0; i < max_j; i++) {
    rTerm.value = cosTerms[FIRST_ORDER+i+1];
    iTerm.value = sinTerms[FIRST_ORDER+i+1];

    AngleMath.rotateComplex(      cosTerms[FIRST_ORDER+i],
                             sinTerms[FIRST_ORDER+i],
                             cosTilt, sinTilt,
                             rTerm, iTerm);

    cosTerms[FIRST_ORDER+i+1] = rTerm.value;
    sinTerms[FIRST_ORDER+i+1] = iTerm.value;
  }
  // one for negative orders
  for(i=0; i > min_j; i--) {
    rTerm.value = cosTerms[FIRST_ORDER+i-1];
    iTerm.value = sinTerms[FIRST_ORDER+i-1];

    AngleMath.rotateComplex( cosTerms[FIRST_ORDER+i],
                             sinTerms[FIRST_ORDER+i],
                             cosTilt, -sinTilt,
                             rTerm, iTerm);

    cosTerms[FIRST_ORDER+i-1] = rTerm.value;
    sinTerms[FIRST_ORDER+i-1] = iTerm.value;
  }

  //does same thing 
  cosDerivTerms[FIRST_ORDER] = 1;
  cosDerivTerms[FIRST_ORDER+1] = Math.cos(tilt_prime_in);
  cosDerivTerms[FIRST_ORDER-1] = cosDerivTerms[FIRST_ORDER+1];

  sinDerivTerms[FIRST_ORDER] = 0;
  sinDerivTerms[FIRST_ORDER+1] = Math.sin(tilt_prime_in);
  sinDerivTerms[FIRST_ORDER-1] = - sinDerivTerms[FIRST_ORDER+1];

  for(i=1;i<max_k;i++) {
    rTerm.value = cosDerivTerms[FIRST_ORDER + i+1];
    iTerm.value = cosDerivTerms[FIRST_ORDER + i+1]; 

    AngleMath.rotateComplex(      cosDerivTerms[FIRST_ORDER + i],
                             sinDerivTerms[FIRST_ORDER + i],
                             cosDerivTerms[FIRST_ORDER + 1],
                             sinDerivTerms[FIRST_ORDER + 1],
                             rTerm,
                             iTerm);

    cosDerivTerms[FIRST_ORDER + i+1] = rTerm.value;
    sinDerivTerms[FIRST_ORDER + i+1] = iTerm.value;
  }

  for(i=-1;i>min_k;i--) {
    rTerm.value = cosDerivTerms[FIRST_ORDER+i-1];
    iTerm.value = cosDerivTerms [FIRST_ORDER+i-1];
    AngleMath.rotateComplex( cosDerivTerms[FIRST_ORDER+i],
                             sinDerivTerms[FIRST_ORDER+i],
                             cosDerivTerms[FIRST_ORDER-1],
                             sinDerivTerms[FIRST_ORDER-1],
                             rTerm,
                             iTerm);

    cosDerivTerms[FIRST_ORDER+i-1] = rTerm.value;
    sinDerivTerms[FIRST_ORDER+i-1] = iTerm.value;
  }
}

public final void accumulate(int j, int k, int set_flags,
          double cosX, double sinX, double cosY, double sinY,
          double cosZ, double sinZ, double unused)
{
  DoubleRef rTerm = new DoubleRef(0);
  DoubleRef iTerm = new DoubleRef(0);

  // A zero set_flags builds a fresh term from order j of the first series and order k of the
  // derivative series; any other value scales the stored term, so the first call after initialize
  // needs set_flags 0.
  if (set_flags == 0) {
    AngleMath.rotateComplex(      cosTerms[FIRST_ORDER+j]
                              ,sinTerms[FIRST_ORDER+j]
                              ,cosDerivTerms[FIRST_ORDER+k]
                              ,sinDerivTerms[FIRST_ORDER+k]
                              ,rTerm
                              ,iTerm);
    lastX = rTerm.value;
    lastY = iTerm.value;
  } else {
    lastX *= scale;
    lastY *= scale;
  }

  // Each sum adds the term projected onto its own cosine and sine; for lastX 0.5, lastY 0.2, cosX
  // 1 and sinX 0, sumX grows by 0.5.
  sumX += cosX*lastX + sinX*lastY;
  sumY += cosY*lastX + sinY*lastY;
  sumZ += cosZ*lastX + sinZ*lastY;
}

}  // End
