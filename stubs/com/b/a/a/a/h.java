// Stand-in for the billing library's purchase details (a stand-in; no network here):
// nothing reads its members, so it has none.
package com.b.a.a.a;

public class h {
}
