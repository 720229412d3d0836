package com.fennetia.making;

import android.app.Fragment;

public class Fragment_Login extends Fragment {
}
