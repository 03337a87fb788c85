package com.taltarix.licenseManager;

/**
This class implements the MD5 hash algorithm.

*/
public class MD5
{
   /**
    * Round function used by step(); each of the four instances below is one MD5 auxiliary function
    * on the 32-bit words b, c, d.
    */
   private abstract class Fcore
   {
      abstract int apply (int b, int c, int d);
   };
   /**
    * Java binds & tighter than ^, so this is d ^ (b & (c ^ d)). It picks c where b has 1 bits and
    * d where b has 0 bits, the same as (b & c) | (~b & d).
    */
   private Fcore fnRound1 = new Fcore()
                                { 
                                  int apply (int b, int c, int d)
                                    { return (d ^ b & (c ^ d)); }
                                };
   /**
    * Same selection with d as the selector: c ^ (d & (b ^ c)) picks b where d is 1 and c where d
    * is 0.
    */
   private Fcore fnRound2 = new Fcore()
                                { 
                                  int apply (int b, int c, int d)
                                    { return (c ^ d & (b ^ c)); }
                                };
   private Fcore fnRound3 = new Fcore()
                                { 
                                  int apply (int b, int c, int d)
                                    { return (b ^ c ^ d); }
                                };
   /**
    * The ~ applies to d alone: c ^ (b | ~d).
    */
   private Fcore fnRound4 = new Fcore()
                                { 
                                  int apply (int b, int c, int d)
                                    { return (c ^ (b | ~d)); }
                                };
   /**
    * state holds the four chaining words and bitCount the total input length in bits. Between
    * calls, buffer holds the (bitCount / 8) mod 64 bytes not yet hashed.
    */
   int state[];
   long bitCount;
   byte buffer[];
   int words[];

   /** creates the obj with the initial state*/
   public MD5() 
   {
      state    = new int[4];
      // Standard MD5 initial chaining values; the digest only matches MD5 while these and the step
      // constants stay as they are.
      state[0] = 0x67452301;
      state[1] = 0xefcdab89;
      state[2] = 0x98badcfe;
      state[3] = 0x10325476;
      bitCount = 0;
      buffer   = new byte[64];
      words    = new int[16];
   }  
    
   /** updates the obj with the bytes*/   
   public void update (byte input[])
   {
      // Hashes the whole array; a null array throws on input.length.
      update (input, 0, input.length);
   }  

   /** updates the obj*/
   public void update (byte input[], int length)
   {
      update (input, 0, length);
   }  

   /** updates the obj*/   
   public void update (byte input[], int offset, int length)
   {
      // Only the low bits matter for the buffer position, so the int cast is enough to compute
      // index.
      int oldBitCount       = (int) bitCount;
      this.bitCount += (long) (length << 3);
      // Number of bytes already waiting in buffer from earlier calls. Example: 70 bytes so far
      // gives bitCount 560 and index (560 >>> 3) & 63 = 6.
      int index     = (oldBitCount >>> 3) & 0x3F;
      if (index != 0) 
      {
         int partLen  = 64 - index;
         // The input does not complete the pending block, so it is stored after the waiting bytes
         // and hashing is deferred.
         if (length < partLen) 
         {
            System.arraycopy (input, offset, buffer, index, length);
            return;
         }
         // Top the partial block up to 64 bytes and hash it before whole blocks are taken straight
         // from input.
         System.arraycopy (input, offset, buffer, index, partLen);
         processBlock ();
         offset = offset + partLen;
         length = length - partLen;
      }
      while (length >= 64) 
      {
         System.arraycopy (input, offset, buffer, 0, 64);
         processBlock ();
         offset = offset + 64;
         length = length - 64;
      }
      // The leftover 0..63 bytes wait in buffer for the next update or md5finalize; bitCount
      // already counts them.
      System.arraycopy (input, offset, buffer, 0, length);
   }  

   /** finalizes the obj */   
   public void md5finalize (byte digest[])
   {
      // Padding is 0x80, then zeros up to byte 56 of a block, then the 64-bit bit length with the
      // low word first. bitCount is read before padding, so the padding itself is never counted.
      int index = (int) (bitCount >>> 3) & 0x3f;
      int pos = index;
      buffer[pos++] = (byte) 0x80;
      int partLen = 63 - index;
      // Fewer than 8 bytes after the 0x80 leave no room for the length, so one extra block is
      // needed. Example: index 60 gives partLen 3; bytes 61..63 are zeroed, that block is hashed,
      // and a block of zeros then takes the length.
      if (partLen < 8) 
      {
         clearBytes (buffer, pos, partLen);
         processBlock ();
         clearBytes (buffer, 0, 56);
      }
      else clearBytes (buffer, pos, partLen - 8);
      // The length goes in as two little-endian ints at offsets 56 and 60, low word first.
      int lbc = (int) bitCount;
      int mbc = (int) (bitCount >>> 32);
      char ch = 56;
      writeIntLE (buffer, ch, lbc);
      char ch2 = 60;
      writeIntLE (buffer, ch2, mbc);
      processBlock ();
      char ch3 = 0;
      // digest must hold at least 16 bytes; the state words are written little-endian in order.
      writeIntLE (digest, ch3, state[0]);
      char ch4 = 4;
      writeIntLE (digest, ch4, state[1]);
      char ch5 = 8;
      writeIntLE (digest, ch5, state[2]);
      char ch6 = 12;
      writeIntLE (digest, ch6, state[3]);
      clearBytes (buffer);
      // State is zeroed, not reset to the initial values, so another hash needs a new MD5 object.
      clearWords (state); 
      bitCount = 0;
      clearWords (words);
   }  

   /** clears the bytes obj
       @param buffer the byte buffer
    */
   private void clearBytes (byte buffer[])
   {
      clearBytes (buffer, 0, buffer.length);
   }  

   /**  clears the bytes obj
        @param buffer the byte buffer
        @param idx the index
        @param length the size of buffer */
   private void clearBytes (byte buffer[], int idx, int length)
   {
      fillBytes (buffer, (byte) 0, idx, length);
   }  

   /** fills the bytes obj
       @param buffer the byte buffer
       @param idx the index
       @param length the size of buffer */
   private void fillBytes (byte buffer[], byte c, int idx, int length)
   {
      // There is no bounds check; if idx + length runs past the array end, the bytes before the
      // end are written and then ArrayIndexOutOfBoundsException is thrown.
      int fence = idx + length;
      for (int i = idx; i < fence; i++) 
         buffer[i] = c;
   }  

   /** clears the words buffer
       @param buffer the byte buffer  */
   private void clearWords (int buffer[])
   {
      clearWords (buffer, 0, buffer.length);
   }  
   
   /** clears the words buffer
       @param buffer the byte buffer
       @param idx the index
       @param length the size of buffer */ 
   private void clearWords (int buffer[], int idx, int length)
      {fillWords (buffer, 0, idx, length);}

   /** fills the words buffer
       @param buffer the byte buffer
       @param value the int value of data
       @param start the index
       @param length the size of buffer */
   private void fillWords (int buffer[], int value, int start, int length)
   {
      int fence = start + length;
      for (int i = start; i < fence; i++) 
         buffer[i] = value;
   }  

   /** for round 1,2,3,4 transformation operations 
       @param round round function
       @param a fact value 
       @param b fact value
       @param c fact value
       @param d fact value
       @param x fact value
       @param s left shift bits */   
   private int step (Fcore round, int a, int b, int c, int d, int x, int s)
   {
      // Computes a = b + rotl(a + F(b,c,d) + x, s). Int addition wraps mod 2^32 as MD5 needs, and
      // x already includes the step constant.
      a = a + (round.apply (b, c, d) + x);
      // Left rotate. Here s is 4..23, so 32 - s stays in 9..28, and >>> keeps sign bits out of the
      // low end.
      a = (a << s) | (a >>> (32 - s));
      a = a + b;
      return a;
   }  

   /** converts bytes in the buffer into ints, does all 4 rounds of
       MD5, and updates md5state */
   private void processBlock()
   {
      // Block words are read little-endian, as MD5 specifies.
      int x[] = new int[16]; 
      for (int i = 0; i < 16; i++) 
      {
         int idx = i * 4;
         x[i] = readIntLE (buffer, idx);
      }
      
      // do round 1
      int a = state[0];
      int b = state[1];
      int c = state[2];
      int d = state[3];
     
      // Each call rotates the roles (a,b,c,d), (d,a,b,c), (c,d,a,b), (b,c,d,a). The constants are
      // unsigned MD5 step constants written as signed ints, which wrap to the same sums.
      a = step (fnRound1, a, b, c, d,  x[ 0] - 680876936,   7);
      d = step (fnRound1, d, a, b, c,  x[ 1] - 389564586,  12);
      c = step (fnRound1, c, d, a, b,  x[ 2] +  606105819,  17);
      b = step (fnRound1, b, c, d, a,  x[ 3] - 1044525330,  22);
      a = step (fnRound1, a, b, c, d,  x[ 4] -  176418897,   7);
      d = step (fnRound1, d, a, b, c,  x[ 5] + 1200080426,  12);
      c = step (fnRound1, c, d, a, b,  x[ 6] - 1473231341,  17);
      b = step (fnRound1, b, c, d, a,  x[ 7] -   45705983,  22);
      a = step (fnRound1, a, b, c, d,  x[ 8] + 1770035416,   7);
      d = step (fnRound1, d, a, b, c,  x[ 9] - 1958414417,  12);
      c = step (fnRound1, c, d, a, b,  x[10] -      42063,  17);
      b = step (fnRound1, b, c, d, a,  x[11] - 1990404162,  22);
      a = step (fnRound1, a, b, c, d,  x[12] + 1804603682,   7);
      d = step (fnRound1, d, a, b, c,  x[13] -   40341101,  12);
      c = step (fnRound1, c, d, a, b,  x[14] - 1502002290,  17);
      b = step (fnRound1, b, c, d, a,  x[15] + 1236535329,  22);
      // do round 2
      a = step (fnRound2, a, b, c, d,  x[ 1] -  165796510,   5);
      d = step (fnRound2, d, a, b, c,  x[ 6] - 1069501632,   9);
      c = step (fnRound2, c, d, a, b,  x[11] +  643717713,  14);
      b = step (fnRound2, b, c, d, a,  x[ 0] -  373897302,  20);
      a = step (fnRound2, a, b, c, d,  x[ 5] -  701558691,   5);
      d = step (fnRound2, d, a, b, c,  x[10] +   38016083,   9);
      c = step (fnRound2, c, d, a, b,  x[15] -  660478335,  14);
      b = step (fnRound2, b, c, d, a,  x[ 4] -  405537848,  20);
      a = step (fnRound2, a, b, c, d,  x[ 9] +  568446438,   5);
      d = step (fnRound2, d, a, b, c,  x[14] - 1019803690,   9);
      c = step (fnRound2, c, d, a, b,  x[ 3] -  187363961,  14);
      b = step (fnRound2, b, c, d, a,  x[ 8] + 1163531501,  20);
      a = step (fnRound2, a, b, c, d,  x[13] - 1444681467,   5);
      d = step (fnRound2, d, a, b, c,  x[ 2] -   51403784,   9);
      c = step (fnRound2, c, d, a, b,  x[ 7] + 1735328473,  14);
      b = step (fnRound2, b, c, d, a,  x[12] - 1926607734,  20);
      // do round 3
      int m = 5;
      // m starts at 5 and steps by 3 mod 16, giving the word order 5, 8, 11, 14, 1, 4, 7, 10, 13,
      // 0, 3, 6, 9, 12, 15, 2.
      a = step(fnRound3, a, b, c, d, x[m] - 378558, 4);
      m = m + 3; 
      d = step(fnRound3, d, a, b, c, x[m % 16] - 2022574463, 11);
      m = m + 3; 
      c = step(fnRound3, c, d, a, b, x[m % 16] + 1839030562, 16);
      m = m + 3; 
      b = step(fnRound3, b, c, d, a, x[m % 16] -   35309556, 23);
      m = m + 3; 
      a = step(fnRound3, a, b, c, d, x[m % 16] - 1530992060,  4);
      m = m + 3; 
      d = step(fnRound3, d, a, b, c, x[m % 16] + 1272893353, 11);
      m = m + 3; 
      c = step(fnRound3, c, d, a, b, x[m % 16] -  155497632, 16);
      m = m + 3; 
      b = step(fnRound3, b, c, d, a, x[m % 16] - 1094730640, 23);
      m = m + 3; 
      a = step(fnRound3, a, b, c, d, x[m % 16] +  681279174,  4);
      m = m + 3; 
      d = step(fnRound3, d, a, b, c, x[m % 16] -  358537222, 11);
      m = m + 3; 
      c = step(fnRound3, c, d, a, b, x[m % 16] -  722521979, 16);
      m = m + 3; 
      b = step(fnRound3, b, c, d, a, x[m % 16] +   76029189, 23);
      m = m + 3; 
      a = step(fnRound3, a, b, c, d, x[m % 16] -  640364487,  4);
      m = m + 3; 
      d = step(fnRound3, d, a, b, c, x[m % 16] -  421815835, 11);
      m = m + 3; 
      c = step(fnRound3, c, d, a, b, x[m % 16] +  530742520, 16);
      m = m + 3; 
      b = step(fnRound3, b, c, d, a, x[m %  16] -  995338651, 23);
      // do round 4
      a = step(fnRound4, a, b, c, d, x[0] - 198630844, 6);
      d = step(fnRound4, d, a, b, c, x[7] + 1126891415, 10);
      c = step(fnRound4, c, d, a, b, x[14] - 1416354905, 15);
      b = step(fnRound4, b, c, d, a, x[5] - 57434055, 21);
      a = step(fnRound4, a, b, c, d, x[12] + 1700485571, 6);
      d = step(fnRound4, d, a, b, c, x[3] - 1894986606, 10);
      c = step(fnRound4, c, d, a, b, x[10] - 1051523, 15);
      b = step(fnRound4, b, c, d, a, x[1] - 2054922799, 21);
      a = step(fnRound4, a, b, c, d, x[8] + 1873313359, 6);
      d = step(fnRound4, d, a, b, c, x[15] - 30611744, 10);
      c = step(fnRound4, c, d, a, b, x[6] - 1560198380, 15);
      b = step(fnRound4, b, c, d, a, x[13] + 1309151649, 21);
      a = step(fnRound4, a, b, c, d, x[4] - 145523070, 6);
      d = step(fnRound4, d, a, b, c, x[11] - 1120210379, 10);
      c = step(fnRound4, c, d, a, b, x[2] + 718787259, 15);
      b = step(fnRound4, b, c, d, a, x[9] - 343485551, 21);
      
      // The block result is added into the previous chaining value rather than replacing it.
      state[0] = state[0] + a;
      state[1] = state[1] + b;
      state[2] = state[2] + c;
      state[3] = state[3] + d;
   }
   
  
   /** reads a int Little Endian from byte array
       @param bs from where to read
       @param index of read
      */
   private int readIntLE (byte bs[], int index)
   {
      // The & 0xff stops sign extension, so byte 0x80 gives 128, not -128. Example: bytes 01 02 03
      // 04 read as 0x04030201.
      int b0 = (int) bs[index+0] & 0xff;
      int b1 = (int) bs[index+1] & 0xff;
      int b2 = (int) bs[index+2] & 0xff;
      int b3 = (int) bs[index+3] & 0xff;
      int v  = b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
      return v;
   }  
    
   /** writes a int Little Endian into byte array
       @param bs where to write
       @param index of write
       @param v value to write      
      */
   private void writeIntLE (byte bs[], int index, int v)
   {
      // Lowest byte first, the inverse of readIntLE.
      bs[index+0] = (byte) (v & 0xff);
      bs[index+1] = (byte) ((v >> 8) & 0xff);
      bs[index+2] = (byte) ((v >> 16) & 0xff);
      bs[index+3] = (byte) ((v >> 24) & 0xff);
   }  

   /** produces hex digits
       @param bs the byte to produce hex digits
   */
   public String hex_digest(byte[] bs)
   {
      // Works on any array and does not touch the hash state.
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < bs.length; i++) 
      {
         // A newline goes before every 32nd byte, so each full line has 64 hex digits.
         if (i % 32 == 0 && i != 0) 
            buf.append("\n");
         
         // Negative bytes widen with their sign, so -85 gives "ffffffab" and only the last two
         // digits "ab" are kept. Single digits get a leading zero. Output is lowercase.
         String str=Integer.toHexString((int) bs[i]);
         if(str.length()<2)
           str = (new StringBuffer()).append("0").append(str).toString();
          if(str.length()>2)
           str=str.substring(str.length()-2);
         buf.append(str);
         
      }
      return buf.toString();
   }  
}
