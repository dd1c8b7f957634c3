package usi.common;

public class BoardDevicesNames {
		public String name;
		public int    Bnc;
		public int    sigp;
		
		public BoardDevicesNames( int bnc, String name, int Sigp ){
			this.Bnc = bnc;
			this.name = name;
			// Any positive Sigp is stored as 1, else 0: 5 becomes 1, -2 becomes 0.
			if( Sigp > 0 ) Sigp = 1;
			else Sigp = 0;
			this.sigp = Sigp;
		}
}
