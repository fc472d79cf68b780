// Stand-in for the Firebase KTX entry point (firebase-common-ktx is not served here).
package com.google.firebase.ktx

object Firebase
