-- Stand-in for the accounting program's server (for tests and the start command): the company it serves.
-- Loaded by stubs.AccountingServer into an in-memory H2 database (MSSQLServer mode, case-insensitive text).
-- Amounts: negative = Dr, positive = Cr. Financial year 01-04-2026 to 31-03-2027.

CREATE TABLE Company (Field VARCHAR(40) PRIMARY KEY, Val VARCHAR(200));
CREATE TABLE VchTypes (Id INT PRIMARY KEY, Name VARCHAR(20), Prefix VARCHAR(10));
CREATE TABLE Master1 (
  Code INT PRIMARY KEY, MasterType INT NOT NULL, Name VARCHAR(100) NOT NULL, Alias VARCHAR(100),
  ParentGrp INT DEFAULT 0, I10 INT DEFAULT 0, BillByBill BOOLEAN DEFAULT FALSE, PartyNature INT DEFAULT 0,
  OpBal DECIMAL(14,2) DEFAULT 0,
  MainUnit INT DEFAULT 0, AltUnit INT DEFAULT 0, CF DECIMAL(12,3) DEFAULT 0, SP DECIMAL(12,2) DEFAULT 0,
  SDisc DECIMAL(6,2) DEFAULT 0, SPAu DECIMAL(12,2) DEFAULT 0, MRP DECIMAL(12,2) DEFAULT 0, HSNCode VARCHAR(10) DEFAULT '',
  BSType INT DEFAULT 0, BSAmtBasis INT DEFAULT 0, BSPtOfCal INT DEFAULT 0,
  Contact VARCHAR(60) DEFAULT '', TelNo VARCHAR(30) DEFAULT '', Mobile VARCHAR(30) DEFAULT '', WhatsAppNo VARCHAR(30) DEFAULT '',
  Email VARCHAR(80) DEFAULT '', Address1 VARCHAR(80) DEFAULT '', Address2 VARCHAR(80) DEFAULT '', Address3 VARCHAR(80) DEFAULT '',
  Address4 VARCHAR(80) DEFAULT '', PAN VARCHAR(20) DEFAULT '', GSTNo VARCHAR(20) DEFAULT '', TIN VARCHAR(20) DEFAULT '',
  Country VARCHAR(40) DEFAULT '');
-- vouchers: MasterCode1 is the party (or the cash/bank account of a receipt or payment, the MC of a transfer)
CREATE TABLE Tran1 (VchCode INT PRIMARY KEY, VchType INT, "date" DATE, VchNo VARCHAR(20), MasterCode1 INT,
  Amount DECIMAL(14,2), PDC INT DEFAULT 0, PDCDate DATE, Narration1 VARCHAR DEFAULT '', Narration2 VARCHAR DEFAULT '');
-- account lines
CREATE TABLE Tran2 (VchCode INT, SrNo INT, AccCode INT, Value1 DECIMAL(14,2), ShortNar VARCHAR DEFAULT '');
-- item lines: Qty in the main unit, + in, - out (sale orders keep the quantity and unit as entered)
CREATE TABLE Tran3 (VchCode INT, SrNo INT, ItemCode INT, MCCode INT, Qty DECIMAL(12,3), Unit VARCHAR(20),
  Price DECIMAL(12,2), DiscPct DECIMAL(6,2) DEFAULT 0, Amt DECIMAL(14,2));
-- bill sundries
CREATE TABLE Tran4 (VchCode INT, SrNo INT, BSCode INT, PercentVal DECIMAL(6,2), Amt DECIMAL(14,2));
-- bill references: Method 1 new reference, 2 against the reference AgainstRef
CREATE TABLE BillRef (RefCode INT PRIMARY KEY, VchCode INT, AccCode INT, RefNo VARCHAR(20), "date" DATE, DueDate DATE,
  Method INT, AgainstRef INT DEFAULT 0, Amount DECIMAL(14,2));
CREATE TABLE Users (UserName VARCHAR(40) PRIMARY KEY, Pwd VARCHAR(40), ChkIfMobileUser CHAR(1), ShowBillRec CHAR(1),
  ShowBillPay CHAR(1), ShowAccLedger CHAR(1), ShowDaybook CHAR(1), ShowStkStatus CHAR(1), ShowPartyDet CHAR(1),
  SOVch CHAR(1), RcptVch CHAR(1), SkipPriceInSO CHAR(1), EnablePDC CHAR(1));
CREATE TABLE PartyLogin (UserName VARCHAR(40) PRIMARY KEY, Pwd VARCHAR(40), AccCode INT, StkStatus CHAR(1));

INSERT INTO Company VALUES
 ('compname', 'Anand Wholesale Co.'), ('curfy', '01-04-2026'), ('curfyenddate', '31-03-2027'), ('cursymbol', 'Rs.'),
 ('gstin', '07AABCA1234F1Z5'), ('telno', '011-23456789'), ('Address1', '12 Market Road'), ('Address2', 'Karol Bagh'),
 ('Address3', 'New Delhi'), ('Address4', '110005'), ('email', 'accounts@anandwholesale.example'), ('tin', ''),
 ('taxtype', '1'), ('taxtypecaption', 'GSTIN'), ('pan', 'AABCA1234F'), ('Country', 'India'),
 ('compguid', '7d3f0c2e-5b1a-4c8e-9f2d-1a2b3c4d5e6f'), ('dateformat', '1'), ('millionsformat', 'False'),
 ('mode', '1'), ('allowmobileapp', 'True'), ('mobilecompatibilityver', '3'), ('provider', '1'),
 ('donglesrno', 'DEMO-0001'), ('lastdatetime', '15-12-2026 10:30:00'), ('computername', 'ACCOUNTS-PC');

INSERT INTO VchTypes VALUES (2, 'Purc', 'P-'), (5, 'StTf', 'T-'), (9, 'Sale', 'S-'), (12, 'SlOd', 'SO-'),
 (14, 'Rcpt', 'R-'), (16, 'Jrnl', 'J-'), (19, 'Pymt', 'PY-');

-- account groups (1)
INSERT INTO Master1 (Code, MasterType, Name, ParentGrp) VALUES
 (101, 1, 'Sundry Debtors', 0), (102, 1, 'Sundry Creditors', 0), (103, 1, 'Cash-in-hand', 0), (104, 1, 'Bank Accounts', 0),
 (105, 1, 'Sales Accounts', 0), (106, 1, 'Purchase Accounts', 0), (107, 1, 'Expenses (Indirect)', 0),
 (108, 1, 'Capital Account', 0), (109, 1, 'Delhi Debtors', 101);
-- accounts (2): parties with their details
INSERT INTO Master1 (Code, MasterType, Name, Alias, ParentGrp, I10, BillByBill, PartyNature, OpBal, Contact, TelNo, Mobile,
 WhatsAppNo, Email, Address1, Address2, Address3, Address4, PAN, GSTNo, Country) VALUES
 (201, 2, 'Sharma Traders', 'ST', 101, 1, TRUE, 1, 0, 'Ramesh Sharma', '011-25551234', '9811012345', '9811012345',
  'ramesh@sharmatraders.example', '45 Chandni Chowk', 'Old Delhi', 'Delhi', '110006', 'AAKFS1234K', '07AAKFS1234K1Z2', 'India'),
 (202, 2, 'Gupta General Store', 'GGS', 109, 1, TRUE, 1, 0, 'Anil Gupta', '011-26661234', '9899012345', '9899012345',
  'anil@guptastore.example', '8 Lajpat Nagar Market', 'South Delhi', 'Delhi', '110024', 'ABCPG5678L', '07ABCPG5678L1Z9', 'India'),
 (203, 2, 'Mehta and Sons', NULL, 101, 1, FALSE, 1, -12000, 'Suresh Mehta', '0124-4001234', '9810098100', '',
  'suresh@mehtasons.example', '22 Sector 14', 'Gurugram', 'Haryana', '122001', 'AAFFM4321P', '06AAFFM4321P1Z7', 'India'),
 (204, 2, 'Kapoor Suppliers', 'KS', 102, 1, TRUE, 2, 0, 'Vikas Kapoor', '0161-2456789', '9876012345', '9876012345',
  'vikas@kapoorsuppliers.example', 'Grain Market', 'GT Road', 'Ludhiana, Punjab', '141001', 'AAHFK9876M', '03AAHFK9876M1Z4', 'India'),
 (205, 2, 'Verma Packaging', NULL, 102, 1, FALSE, 2, 12000, 'Neha Verma', '011-27771234', '9717012345', '',
  'neha@vermapack.example', 'B-12 Okhla Phase 2', 'New Delhi', 'Delhi', '110020', 'AGXPV2468Q', '07AGXPV2468Q1Z1', 'India');
INSERT INTO Master1 (Code, MasterType, Name, Alias, ParentGrp, PartyNature, OpBal) VALUES
 (206, 2, 'Cash', NULL, 103, 3, -50000), (207, 2, 'HDFC Bank', 'HDFC', 104, 4, -250000), (208, 2, 'Sales', NULL, 105, 0, 0),
 (209, 2, 'Purchase', NULL, 106, 0, 0), (210, 2, 'Rent', NULL, 107, 0, 0), (211, 2, 'Capital', NULL, 108, 0, 300000);
-- item groups (5), units (8), items (6)
INSERT INTO Master1 (Code, MasterType, Name) VALUES (301, 5, 'Rice'), (302, 5, 'Edible Oils'),
 (501, 8, 'Bag'), (502, 8, 'Kg'), (503, 8, 'Box'), (504, 8, 'Ltr');
INSERT INTO Master1 (Code, MasterType, Name, Alias, ParentGrp, MainUnit, AltUnit, CF, SP, SDisc, SPAu, MRP, HSNCode) VALUES
 (401, 6, 'Basmati Rice', 'BR', 301, 501, 502, 25, 2500, 2, 105, 2750, '1006'),
 (402, 6, 'Sona Masoori Rice', NULL, 301, 501, 502, 25, 1500, 0, 0, 1650, '1006'),
 (403, 6, 'Mustard Oil', 'MO', 302, 503, 504, 12, 2100, 1, 0, 2400, '1514'),
 (404, 6, 'Sunflower Oil', NULL, 302, 503, 504, 12, 1900, 0, 165, 2150, '1512');
-- bill sundries (9; BSType 0 adds, 1 subtracts), material centre group (10) and centres (11), tax category (25)
INSERT INTO Master1 (Code, MasterType, Name, ParentGrp, BSType) VALUES (601, 9, 'Freight', 0, 0), (602, 9, 'Discount', 0, 1),
 (701, 10, 'Godowns', 0, 0), (702, 11, 'Main Store', 701, 0), (703, 11, 'Branch Godown', 701, 0), (801, 25, 'GST 5%', 0, 0);

INSERT INTO Users VALUES ('owner', 'owner123', 'T', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'N', 'Y');
INSERT INTO PartyLogin VALUES ('sharma', 'sharma123', 201, 'Y');

-- vouchers of the year
INSERT INTO Tran1 (VchCode, VchType, "date", VchNo, MasterCode1, Amount, PDC, PDCDate, Narration1) VALUES
 (1, 2, DATE '2026-04-05', 'P-1', 204, 185000, 0, NULL, 'Stock for the new year'),
 (2, 5, DATE '2026-04-10', 'T-1', 703, 28500, 0, NULL, 'To the branch godown'),
 (3, 9, DATE '2026-05-15', 'S-1', 201, 36000, 0, NULL, ''),
 (4, 14, DATE '2026-06-20', 'R-1', 207, 20000, 0, NULL, 'Cheque received'),
 (5, 9, DATE '2026-07-01', 'S-2', 202, 19000, 0, NULL, ''),
 (6, 9, DATE '2026-08-12', 'S-3', 201, 15000, 0, NULL, 'From the branch godown'),
 (7, 19, DATE '2026-08-25', 'PY-1', 207, 100000, 0, NULL, 'Part payment of P-1'),
 (8, 19, DATE '2026-09-01', 'PY-2', 206, 15000, 0, NULL, 'Shop rent for August'),
 (9, 16, DATE '2026-09-10', 'J-1', 203, 5000, 0, NULL, 'Rate difference'),
 (10, 14, DATE '2026-10-05', 'R-2', 206, 10000, 0, NULL, ''),
 (11, 9, DATE '2026-10-20', 'S-4', 201, 21000, 0, NULL, ''),
 (12, 14, DATE '2026-11-15', 'R-3', 206, 10000, 0, NULL, 'Cash received'),
 (13, 2, DATE '2026-12-02', 'P-2', 204, 41000, 0, NULL, ''),
 (14, 14, DATE '2026-12-10', 'R-4', 207, 15000, 1, DATE '2027-01-15', 'Post-dated cheque'),
 (15, 9, DATE '2026-12-12', 'S-5', 203, 9500, 0, NULL, '');
INSERT INTO Tran2 (VchCode, SrNo, AccCode, Value1, ShortNar) VALUES
 (1, 1, 204, 185000, ''), (1, 2, 209, -185000, ''),
 (3, 1, 201, -36000, ''), (3, 2, 208, 36000, ''),
 (4, 1, 207, -20000, ''), (4, 2, 201, 20000, 'Against S-1'),
 (5, 1, 202, -19000, ''), (5, 2, 208, 19000, ''),
 (6, 1, 201, -15000, ''), (6, 2, 208, 15000, ''),
 (7, 1, 204, -100000, 'Against P-1'), (7, 2, 207, 100000, ''),
 (8, 1, 210, -15000, ''), (8, 2, 206, 15000, ''),
 (9, 1, 203, -5000, ''), (9, 2, 208, 5000, ''),
 (10, 1, 206, -10000, ''), (10, 2, 203, 10000, ''),
 (11, 1, 201, -21000, ''), (11, 2, 208, 21000, ''),
 (12, 1, 206, -10000, ''), (12, 2, 201, 10000, 'Against S-3'),
 (13, 1, 204, 41000, ''), (13, 2, 209, -41000, ''),
 (14, 1, 207, -15000, ''), (14, 2, 201, 15000, 'Cheque dated 15-01-2027'),
 (15, 1, 203, -9500, ''), (15, 2, 208, 9500, '');
INSERT INTO Tran3 (VchCode, SrNo, ItemCode, MCCode, Qty, Unit, Price, DiscPct, Amt) VALUES
 (1, 1, 401, 702, 40, 'Bag', 2000, 0, 80000), (1, 2, 403, 702, 30, 'Box', 1700, 0, 51000),
 (1, 3, 402, 702, 20, 'Bag', 1200, 0, 24000), (1, 4, 404, 702, 20, 'Box', 1500, 0, 30000),
 (2, 1, 401, 702, -10, 'Bag', 2000, 0, 20000), (2, 2, 401, 703, 10, 'Bag', 2000, 0, 20000),
 (2, 3, 403, 702, -5, 'Box', 1700, 0, 8500), (2, 4, 403, 703, 5, 'Box', 1700, 0, 8500),
 (3, 1, 401, 702, -10, 'Bag', 2500, 0, 25000), (3, 2, 403, 702, -5, 'Box', 2100, 0, 10500),
 (5, 1, 402, 702, -8, 'Bag', 1500, 0, 12000), (5, 2, 404, 702, -4, 'Box', 1900, 0, 7600),
 (6, 1, 401, 703, -6, 'Bag', 2500, 0, 15000),
 (11, 1, 403, 702, -10, 'Box', 2100, 0, 21000),
 (13, 1, 401, 702, 20, 'Bag', 2050, 0, 41000),
 (15, 1, 404, 702, -5, 'Box', 1900, 0, 9500);
INSERT INTO Tran4 (VchCode, SrNo, BSCode, PercentVal, Amt) VALUES (3, 1, 601, 0, 500), (5, 1, 602, 0, 600);
INSERT INTO BillRef (RefCode, VchCode, AccCode, RefNo, "date", DueDate, Method, AgainstRef, Amount) VALUES
 (1, 1, 204, 'P-1', DATE '2026-04-05', DATE '2026-05-05', 1, 0, 185000),
 (2, 3, 201, 'S-1', DATE '2026-05-15', DATE '2026-06-14', 1, 0, -36000),
 (3, 4, 201, 'S-1', DATE '2026-06-20', DATE '2026-06-20', 2, 2, 20000),
 (4, 5, 202, 'S-2', DATE '2026-07-01', DATE '2026-07-31', 1, 0, -19000),
 (5, 6, 201, 'S-3', DATE '2026-08-12', DATE '2026-09-11', 1, 0, -15000),
 (6, 7, 204, 'P-1', DATE '2026-08-25', DATE '2026-08-25', 2, 1, -100000),
 (7, 11, 201, 'S-4', DATE '2026-10-20', DATE '2026-11-19', 1, 0, -21000),
 (8, 12, 201, 'S-3', DATE '2026-11-15', DATE '2026-11-15', 2, 5, 10000),
 (9, 13, 204, 'P-2', DATE '2026-12-02', DATE '2027-01-01', 1, 0, 41000);
