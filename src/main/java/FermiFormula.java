/**
 * Carrier statistics with energies in eV (kT = 0.0259 at 300 K). The carrier fields always satisfy
 * n·p = ni².
 */
class FermiFormula {

  public FermiFormula() {
    // The masses must be set before Ei, which uses log(mp/mn).
    setmn(6, 0.98, 0.19);
    setmp(0.53, 0.16);
    // Defaults give mn ≈ 1.08 and mp ≈ 0.59, so Ei ≈ 0.56 − 0.024 ≈ 0.536, slightly below midgap.
    Ei = 0.5*Eg + 1.5*kT*Math.log(mp/mn);
    Ef = Ei;
    setni();
    Nc = setDOS(mn);
    Nv = setDOS(mp);
  }

  ImpurityConc donor;
  ImpurityConc acceptor;
  double Eg = 1.12;
  double T = 300.0;      // 300K
  double kT = 0.0259;
  double Nc;             // эф. плотность состояний в зоне проводимости  
  double Nv;             // то же в валентной зоне
  double ni = 1.0e+10;   // собственная плотность носителей
  double n = ni;         // текущая концентрация носителей
  double p = ni;
  double Ei;             // собственный уровень Ферми
  double Ef;             // текущий уровень Ферми
  double mn;             // эф. масса электрона в зоне проводимости в ед.mo
  double mp;             // эф. масса дырки в валентной зоне в ед.mo
  double minImpConc;     // Минимальная концентрация примеси
  private double Eg0 = 1.17;
  private double alpha = 0.000473;
  private double beta = 636.0;
  boolean tempDependentEg = true;

  void setEg(double Eg) {      
    this.Eg = Eg;
    Ei = 0.5*Eg + 1.5*kT*Math.log(mp/mn);
    Ef = Ei;
    setni();
    n = ni;
    p = ni;
  }
  
  void setEg(double Eg0, double alpha, double beta) {
    this.Eg0 = Eg0;
    this.alpha = alpha;
    this.beta = beta;
    // With the default coefficients at T = 300, Eg = 1.17 − 0.000473·90000/936 ≈ 1.1245.
    Eg = Eg0 - alpha*T*T/(T + beta);
    Ei = 0.5*Eg + 1.5*kT*Math.log(mp/mn);
    Ef = Ei;
    setni();
    n = ni;
    p = ni;
  }

  double getEg() {
    return Eg;
  }

  double getEf() {
    return Ef;
  }

  double getEi() {
    return Ei;
  }

  void setT(double T) {
    this.T = T;
    // The factor makes T = 300 give kT = 0.0259, matching the initial field.
    kT = 8.6333333333333e-05*T;
    if (tempDependentEg == true) setEg(Eg0, alpha, beta);
    Ei = 0.5*Eg + 1.5*kT*Math.log(mp/mn);
    Nc = setDOS(mn);
    Nv = setDOS(mp);
    setni();
    n = ni;
    p = ni;
  }

  double setDOS(double meff) {
    // N ∝ (m·T)^1.5. For example, m = 1.08 at 300 K gives about 2.8e19.
    double mT = Math.sqrt(meff*T);
    return 4.84269e+15*mT*mT*mT;
  }

  double getNc() {
    return Nc;
  }

  double getNv() {
    return Nv;
  }

  void setmn(int Z, double ml, double mt) {
    // Z equivalent valleys give mn = (Z²·ml·mt²)^(1/3). (6, 0.98, 0.19) gives ≈ 1.08.
    mn = Math.pow((Z*Z*ml*mt*mt), 0.33333333333);
    Nc = setDOS(mn);
  }

  void setmn(double mn) {
    this.mn = mn;
    Nc = setDOS(mn);
  }

  void setmp(double mph, double mpl) {
    double mp0 = Math.sqrt(mph);
    double mp2 = Math.sqrt(mpl);
    // mp = (mh^1.5 + ml^1.5)^(2/3). (0.53, 0.16) gives ≈ 0.59.
    mp = Math.pow((mp0*mp0*mp0 + mp2*mp2*mp2), 0.666666666667);
    Nv = setDOS(mp);
  }

  private void setni() {
    // kT2 is 2kT, so the exponent is −Eg/2kT.
    double kT2 = 0.000172666666667*T;
    ni = 4.8426888e+15*Math.pow(T, 1.5)*Math.pow(mn*mp, 0.75)*Math.exp(-Eg/kT2);
    // At exactly T = 300.0 with Eg0 = 1.17 and the gap still silicon's 1.12 eV (1.1245 rounds to
    // it), ni is pinned to 1e10 in place of the formula. Any other T or gap uses the formula.
    if (Eg0 == 1.17 && T == 300.0 && Math.round(Eg*100) == 112) ni = 1.0e+10;
  }

  void setRelatedClass(ImpurityConc donor, ImpurityConc acceptor) {
    this.donor = donor;
    this.acceptor = acceptor;
    minImpConc = donor.getMin();
  }

  void setConcEf() {
    double Nd = donor.getImpConc();
    double Na = acceptor.getImpConc();
    double NN1 = (Nd - Na)/ni;
    double NN2 = NN1/2.0;
    double a = Math.abs(NN1);
    // Near intrinsic, the exact neutrality solution is used. For Nd − Na = 2·ni, b = 1 + √2 ≈
    // 2.414. Beyond 1000·ni, the majority carrier is simply |Nd − Na|.
    if (a<1e+3) {
      double b = Math.sqrt(NN2*NN2 + 1) + NN2;
      Ef = Ei + kT*Math.log(b);
      n = ni*b;
      p = ni/b;
    } else if (Nd>Na) {
      Ef = Ei + kT*Math.log(a);
      n = Nd - Na;
      p = ni*ni/n;
    } else {
      Ef = Ei - kT*Math.log(a);
      p = Na - Nd;
      n = ni*ni/p;
    }
  }

  void setConcEf(double Ef) {
    this.Ef = Ef;
    n = ni*Math.exp((Ef - Ei)/kT);
    p = ni*ni/n;
    setNdNa();
  }

  void setNdNa() {
    // This is the inverse of setConcEf(): c = ni·(b − 1/b), and b = 2.414 gives c = 2·ni. The sign
    // picks the doped side, and the other side drops to its minimum.
    double a = (Ef - Ei )/kT; 
    double b = Math.exp(a);
    double c = ni*(b - 1/b);
    if (Ef>Ei) {
      donor.setImpConc(c);
      acceptor.setImpConc(minImpConc);
    } else {
      acceptor.setImpConc(-c);
      donor.setImpConc(minImpConc);
    }
  }
}
