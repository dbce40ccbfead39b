package com.example.mpwysylka;

/**
 * One row of the shipment list; val holds the quantity as text for direct display.
 */
public class Details {
   public String txt;
   public String val;
   public String oid;
   public String oidzp;
   public String oidartdet;
   public int    max;
   public boolean doReplace;
	
   /**
    * @param atxt - opisy detali
    * @param oid - oid miniaturki
    * @param oidartdet - oidartdet tabeli value
    * @param oidzp - oidzp tabeli value
    * @param max - stan magazynu
    * @param inThisSnd - ilość do wysyłki
    */
   public Details(String atxt, String oid, String oidartdet, String oidzp, int max, int inThisSnd, boolean doReplace) {
	   this.txt = atxt;
	   // Stored as a string, e.g. 5 becomes "5", and later passed back to the picker as its start
	   // number.
	   this.val = "" + inThisSnd;
	   this.max = max;
       this.oid = oid;
       this.oidzp = oidzp;
       this.oidartdet = oidartdet;
       this.doReplace = doReplace;
   }
}
