Dear ${name}, you owe ${amount}.
