-- Stand-in for the ERP's MS SQL Server database, for H2 in its MSSQLServer mode: the views that
-- the app's SQL reads and writes, as tables, the T-SQL functions H2 lacks (STR, REVERSE), and the
-- ERP's functions and procedures that the app calls. The settings point the app at it:
-- jdbc:h2:mem:erp;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;
-- DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'stubs/erp.sql'
-- It runs on every connection, so each statement may run again.
CREATE SCHEMA IF NOT EXISTS dbo;

-- recipients
CREATE TABLE IF NOT EXISTS dbo.V01_BZR_98028 (_OID VARCHAR(50) PRIMARY KEY, Nazwa VARCHAR(200), NazwaSkrocona VARCHAR(100));
-- customer orders
CREATE TABLE IF NOT EXISTS dbo.V01_BZR_98019 (_OID VARCHAR(50) PRIMARY KEY, Oidkontr VARCHAR(50));
-- articles
CREATE TABLE IF NOT EXISTS dbo.V01_BZR_98003 (_OID VARCHAR(50) PRIMARY KEY, Numerrysunku VARCHAR(100));
-- production orders; IloscWykonana is the quantity made
CREATE TABLE IF NOT EXISTS dbo.V01_BZR_98002 (_OID VARCHAR(50) PRIMARY KEY, Rok INT, NumerZlecenia INT,
    oidArtykulu VARCHAR(50), Idzamowienia VARCHAR(50), Oidmaster VARCHAR(50) DEFAULT '', IloscWykonana INT DEFAULT 0);
-- shipments; DataUtworzenia is the date text that addNewSendH was given
CREATE TABLE IF NOT EXISTS dbo.V01_BZR_98049 (_OID VARCHAR(50) PRIMARY KEY, Rok INT, NumerO INT, Oidodbiorcy VARCHAR(50),
    Zakonczona INT DEFAULT 0, DataUtworzenia VARCHAR(30), Uzytkownik VARCHAR(100), NrPracownika VARCHAR(20));
-- shipment items
CREATE TABLE IF NOT EXISTS dbo.V01_BZR_98008 (_OID VARCHAR(50) PRIMARY KEY, oidWysylki VARCHAR(50), Oidzlecenia VARCHAR(50),
    IloscSztuk INT, Uwagi VARCHAR(200), waga DECIMAL(12, 3), dodano TIMESTAMP(3) DEFAULT LOCALTIMESTAMP,
    Uzytkownik VARCHAR(100), NrPracownika VARCHAR(20));
-- uploaded files; REFTABLE compares case-insensitively, as on the server
CREATE TABLE IF NOT EXISTS dbo.V01_FILEUPLOADS_0 (_OID VARCHAR(50) PRIMARY KEY, name VARCHAR(200),
    REFTABLE VARCHAR_IGNORECASE(100), REFOID VARCHAR(50), Status VARCHAR(1) DEFAULT '', LastModification TIMESTAMP);

-- T-SQL STR(number): rounded to a whole number, right-aligned in 10 characters, '*' when it does not fit
CREATE ALIAS IF NOT EXISTS dbo.STR AS $$
String str(Double d) {
    if (d == null) return null;
    String s = String.format("%10.0f", d);
    return s.length() > 10 ? "**********" : s;
} $$;

CREATE ALIAS IF NOT EXISTS dbo.REVERSE AS $$
String reverse(String s) {
    return s == null ? null : new StringBuilder(s).reverse().toString();
} $$;

-- a, unless it is null or blank; else b
CREATE ALIAS IF NOT EXISTS dbo.isEmptyStr AS $$
String isEmptyStr(String a, String b) {
    return a == null || a.trim().isEmpty() ? b : a;
} $$;

-- the quantity made for the order; the stand-in keeps one total per order, so the date is not used
CREATE ALIAS IF NOT EXISTS dbo.ftosesArtMadeDT AS $$
import java.sql.*;
@CODE
Integer ftosesArtMadeDT(Connection c, String orderOid, String fromDate) throws SQLException {
    PreparedStatement st = c.prepareStatement("SELECT IloscWykonana FROM dbo.V01_BZR_98002 WHERE _OID=?");
    st.setString(1, orderOid);
    ResultSet rs = st.executeQuery();
    return rs.next() ? rs.getInt(1) : null;
} $$;

-- opens a shipment for the recipient, numbered next in the year of the date
CREATE ALIAS IF NOT EXISTS dbo.addNewSendH AS $$
import java.sql.*;
@CODE
void addNewSendH(Connection c, String date, String recipientOid, String user, String employeeNo) throws SQLException {
    PreparedStatement st = c.prepareStatement("INSERT INTO dbo.V01_BZR_98049 (_OID, Rok, NumerO, Oidodbiorcy, Zakonczona, "
        + "DataUtworzenia, Uzytkownik, NrPracownika) SELECT ?, ?, ISNULL(MAX(NumerO), 0) + 1, ?, 0, ?, ?, ? "
        + "FROM dbo.V01_BZR_98049 WHERE Rok=?");
    int year = Integer.parseInt(date.substring(0, 4));
    st.setString(1, java.util.UUID.randomUUID().toString());
    st.setInt(2, year);
    st.setString(3, recipientOid);
    st.setString(4, date);
    st.setString(5, user);
    st.setString(6, employeeNo);
    st.setInt(7, year);
    st.executeUpdate();
} $$;

-- replace mode (date '1900-01-01'): oid is an item and its quantity is replaced; else an item for
-- order oid is added to the shipment, where '-1' is the one addNewSendH opened with that date
CREATE ALIAS IF NOT EXISTS dbo.setSendingItem AS $$
import java.sql.*;
@CODE
void setSendingItem(Connection c, String date, String shipmentOid, String oid, int qty, String employeeNo, String user)
        throws SQLException {
    PreparedStatement st;
    if (date.equals("1900-01-01")) {
        st = c.prepareStatement("UPDATE dbo.V01_BZR_98008 SET IloscSztuk=?, Uzytkownik=?, NrPracownika=? WHERE _OID=?");
        st.setInt(1, qty);
        st.setString(2, user);
        st.setString(3, employeeNo);
        st.setString(4, oid);
    } else {
        if (shipmentOid.equals("-1")) {
            PreparedStatement find = c.prepareStatement("SELECT _OID FROM dbo.V01_BZR_98049 WHERE DataUtworzenia=?");
            find.setString(1, date);
            ResultSet rs = find.executeQuery();
            if (!rs.next()) throw new SQLException("no shipment opened at " + date);
            shipmentOid = rs.getString(1);
        }
        st = c.prepareStatement("INSERT INTO dbo.V01_BZR_98008 (_OID, oidWysylki, Oidzlecenia, IloscSztuk, Uzytkownik, "
            + "NrPracownika) VALUES (?, ?, ?, ?, ?, ?)");
        st.setString(1, java.util.UUID.randomUUID().toString());
        st.setString(2, shipmentOid);
        st.setString(3, oid);
        st.setInt(4, qty);
        st.setString(5, user);
        st.setString(6, employeeNo);
    }
    st.executeUpdate();
} $$;

SET SCHEMA dbo;
