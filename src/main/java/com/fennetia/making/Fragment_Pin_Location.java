package com.fennetia.making;

import android.app.Fragment;

public class Fragment_Pin_Location extends Fragment {
}
